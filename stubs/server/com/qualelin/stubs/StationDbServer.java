// Stand-in for the street-view station database: an in-process MongoDB-protocol server seeded with a short street
// and a station at each of the app's places.
package com.qualelin.stubs;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.util.JSON;

import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.backend.memory.MemoryCollection;
import de.bwaldvogel.mongo.backend.memory.MemoryDatabase;
import de.bwaldvogel.mongo.bson.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Serves the database "DataBase" on 127.0.0.1:22222 (where the SDK looks before its host lookup
 * succeeds), with the collections TrueMapStation, TrueMapJunction and TrueMapCamera from the seed
 * file streetview-stations.json. Starting it again in the same JVM does nothing; when another
 * process already listens on the port, that one is used.
 *
 * mongo-java-server has no geospatial operators, so the collections here answer a
 * {field: {$near: [x, y], $maxDistance: d}} condition themselves: the documents whose field holds a
 * point ({X: lon, Y: lat}, as the station documents keep it, or [x, y]) within the planar distance
 * d of [x, y], nearest first, under the rest of the query, its skip and its limit.
 */
public class StationDbServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 22222;
    public static final String DATABASE = "DataBase";
    private static final String STARTED = "stubs.stationdb.started";

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        MongoServer server = new MongoServer(new NearBackend());
        try {
            server.bind(HOST, PORT);
        } catch (Exception e) {
            if (TileServer.inUse(PORT)) {
                // Another JVM on this machine (a runner or a test run) already serves the stand-in.
                System.setProperty(STARTED, "elsewhere");
                return;
            }
            throw new IllegalStateException("cannot serve the station database on " + HOST + ":" + PORT, e);
        }
        DBObject seed = (DBObject) JSON.parse(readSeed());
        MongoClient client = client();
        try {
            DB db = client.getDB(DATABASE);
            for (String collection : seed.keySet()) {
                for (Object document : (BasicDBList) seed.get(collection)) {
                    db.getCollection(collection).insert((BasicDBObject) document);
                }
            }
        } finally {
            client.close();
        }
        System.setProperty(STARTED, "true");
    }

    /** Inserts one document, given as JSON text (keys may go unquoted, strings in single quotes). */
    public static void insert(String collection, String json) {
        MongoClient client = client();
        try {
            client.getDB(DATABASE).getCollection(collection).insert((DBObject) JSON.parse(json));
        } finally {
            client.close();
        }
    }

    private static MongoClient client() {
        try {
            return new MongoClient(HOST, PORT);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readSeed() {
        try {
            InputStream in = StationDbServer.class.getResourceAsStream("/streetview-stations.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class NearBackend extends MemoryBackend {
        @Override
        public MemoryDatabase openOrCreateDatabase(String databaseName) {
            return new MemoryDatabase(databaseName, getCursorRegistry()) {
                @Override
                protected MemoryCollection openOrCreateCollection(String collectionName, CollectionOptions options) {
                    return new NearCollection(this, collectionName, options, getCursorRegistry());
                }
            };
        }
    }

    private static class NearCollection extends MemoryCollection {
        NearCollection(MongoDatabase database, String name, CollectionOptions options, CursorRegistry cursors) {
            super(database, name, options, cursors);
        }

        @Override
        protected QueryResult matchDocumentsFromStream(Document query, Stream<Document> documents, int skip, int limit,
                                                       int batchSize, Comparator<Document> order, Document fieldSelector) {
            String field = null;
            for (String key : query.keySet()) {
                Object condition = query.get(key);
                if (condition instanceof Map && ((Map<?, ?>) condition).containsKey("$near")) {
                    field = key;
                }
            }
            if (field == null) {
                return super.matchDocumentsFromStream(query, documents, skip, limit, batchSize, order, fieldSelector);
            }
            Map<?, ?> condition = (Map<?, ?>) query.get(field);
            double[] near = point(condition.get("$near"));
            Object max = condition.get("$maxDistance");
            double maxDistance = max instanceof Number ? ((Number) max).doubleValue() : Double.POSITIVE_INFINITY;
            Document rest = new Document(query);
            rest.remove(field);
            String pointField = field;
            Comparator<Document> nearest = Comparator.comparingDouble(d -> distance(d, pointField, near));
            return super.matchDocumentsFromStream(rest,
                    documents.filter(d -> distance(d, pointField, near) <= maxDistance),
                    skip, limit, batchSize, nearest, fieldSelector);
        }

        /**
         * Every answer goes back whole in the first reply, with no cursor left open: this server
         * takes neither OP_GET_MORE nor OP_KILL_CURSORS, the legacy messages with which the 2.x
         * driver would fetch further batches or close a cursor (it stops at its own limit).
         */
        @Override
        protected QueryResult createQueryResult(List<Document> documents, int batchSize) {
            return new QueryResult(documents);
        }

        /** The planar distance from the point in the document's field to near; infinite when it holds none. */
        private static double distance(Document document, String field, double[] near) {
            Object value = document;
            for (String part : field.split("\\.")) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
            }
            double[] point = point(value);
            if (point == null || near == null) {
                return Double.POSITIVE_INFINITY;
            }
            return Math.hypot(point[0] - near[0], point[1] - near[1]);
        }

        /** [x, y] from a list of two numbers or a {X, Y} document; null for anything else. */
        private static double[] point(Object value) {
            Object x = null;
            Object y = null;
            if (value instanceof List && ((List<?>) value).size() >= 2) {
                x = ((List<?>) value).get(0);
                y = ((List<?>) value).get(1);
            } else if (value instanceof Map) {
                x = ((Map<?, ?>) value).get("X");
                y = ((Map<?, ?>) value).get("Y");
            }
            if (x instanceof Number && y instanceof Number) {
                return new double[]{((Number) x).doubleValue(), ((Number) y).doubleValue()};
            }
            return null;
        }
    }
}
