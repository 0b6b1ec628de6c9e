// Stand-in for the street-view station database: an in-process MongoDB-protocol server seeded with a short street
// and a station at each of the app's places.
package com.qualelin.stubs;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.bson.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves the database "DataBase" on 127.0.0.1:22222 (where the SDK looks before its host lookup
 * succeeds), with the collections TrueMapStation, TrueMapJunction and TrueMapCamera from the seed
 * file streetview-stations.json. Starting it again in the same JVM does nothing; when another
 * process already listens on the port, that one is used.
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
        MongoServer server = new MongoServer(new MemoryBackend());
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
        Document seed = Document.parse(readSeed());
        MongoClient client = new MongoClient(HOST, PORT);
        try {
            MongoDatabase db = client.getDatabase(DATABASE);
            for (String collection : seed.keySet()) {
                @SuppressWarnings("unchecked")
                List<Document> documents = (List<Document>) seed.get(collection);
                db.getCollection(collection).insertMany(documents);
            }
        } finally {
            client.close();
        }
        System.setProperty(STARTED, "true");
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
}
