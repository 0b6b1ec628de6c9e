// Stand-in for the cloud station-database client com.clouddb: a collection, handing queries on to the MongoDB Java driver.
package com.clouddb;

import com.mongodb.MongoException;

import org.bson.BSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Queries go to the server as they are, except a {field: {$near: [x, y], $maxDistance: d}}
 * condition, which the in-process server does not know: it is sent as the box
 * field.X in [x-d, x+d], field.Y in [y-d, y+d] (the station documents keep a point as
 * {X: lon, Y: lat}), and the answers are kept within the planar distance d, nearest first.
 */
public class DBCollection {
    private final com.mongodb.DBCollection collection;

    DBCollection(com.mongodb.DBCollection collection) {
        this.collection = collection;
    }

    public DBObject findOne(DBObject query) {
        List<DBObject> found = run(query, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public DBCursor find(DBObject query) {
        return new DBCursor(this, query);
    }

    List<DBObject> run(DBObject query, int limit) {
        try {
            com.mongodb.BasicDBObject driverQuery = toDriver(query);
            String nearField = null;
            double[] near = null;
            double maxDistance = -1;
            for (String key : driverQuery.keySet()) {
                Object value = driverQuery.get(key);
                if (value instanceof Map && ((Map<?, ?>) value).containsKey("$near")) {
                    Map<?, ?> condition = (Map<?, ?>) value;
                    List<?> point = (List<?>) condition.get("$near");
                    near = new double[]{((Number) point.get(0)).doubleValue(), ((Number) point.get(1)).doubleValue()};
                    if (condition.get("$maxDistance") != null) {
                        maxDistance = ((Number) condition.get("$maxDistance")).doubleValue();
                    }
                    nearField = key;
                }
            }
            List<DBObject> results = new ArrayList<DBObject>();
            if (nearField == null) {
                com.mongodb.DBCursor cursor = collection.find(driverQuery);
                if (limit > 0) {
                    cursor.limit(limit);
                }
                try {
                    while (cursor.hasNext()) {
                        results.add(fromDriver(cursor.next()));
                    }
                } finally {
                    cursor.close();
                }
                return results;
            }
            driverQuery.remove(nearField);
            if (maxDistance >= 0) {
                driverQuery.put(nearField + ".X", new com.mongodb.BasicDBObject("$gte", near[0] - maxDistance).append("$lte", near[0] + maxDistance));
                driverQuery.put(nearField + ".Y", new com.mongodb.BasicDBObject("$gte", near[1] - maxDistance).append("$lte", near[1] + maxDistance));
            }
            final List<double[]> distances = new ArrayList<double[]>();
            com.mongodb.DBCursor cursor = collection.find(driverQuery);
            try {
                while (cursor.hasNext()) {
                    com.mongodb.DBObject document = cursor.next();
                    Object point = document.get(nearField);
                    if (!(point instanceof BSONObject)) {
                        continue;
                    }
                    Object x = ((BSONObject) point).get("X");
                    Object y = ((BSONObject) point).get("Y");
                    if (!(x instanceof Number) || !(y instanceof Number)) {
                        continue;
                    }
                    double dx = ((Number) x).doubleValue() - near[0];
                    double dy = ((Number) y).doubleValue() - near[1];
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    if (maxDistance < 0 || distance <= maxDistance) {
                        distances.add(new double[]{distance, results.size()});
                        results.add(fromDriver(document));
                    }
                }
            } finally {
                cursor.close();
            }
            Collections.sort(distances, new Comparator<double[]>() {
                @Override
                public int compare(double[] a, double[] b) {
                    return Double.compare(a[0], b[0]);
                }
            });
            List<DBObject> ordered = new ArrayList<DBObject>();
            for (double[] d : distances) {
                if (limit > 0 && ordered.size() == limit) {
                    break;
                }
                ordered.add(results.get((int) d[1]));
            }
            return ordered;
        } catch (MongoException e) {
            throw new CloudException(e.getMessage(), e);
        }
    }

    /** A query or document as the driver takes it: maps as driver documents, arrays as lists. */
    static com.mongodb.BasicDBObject toDriver(BSONObject object) {
        com.mongodb.BasicDBObject result = new com.mongodb.BasicDBObject();
        for (String key : object.keySet()) {
            result.put(key, toDriverValue(object.get(key)));
        }
        return result;
    }

    private static Object toDriverValue(Object value) {
        if (value instanceof List) {
            com.mongodb.BasicDBList list = new com.mongodb.BasicDBList();
            for (Object item : (List<?>) value) {
                list.add(toDriverValue(item));
            }
            return list;
        }
        if (value instanceof BSONObject) {
            return toDriver((BSONObject) value);
        }
        if (value != null && value.getClass().isArray() && !(value instanceof byte[])) {
            com.mongodb.BasicDBList list = new com.mongodb.BasicDBList();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(toDriverValue(Array.get(value, i)));
            }
            return list;
        }
        return value;
    }

    private static DBObject fromDriver(com.mongodb.DBObject document) {
        BasicDBObject result = new BasicDBObject();
        result.putAll(document);
        return result;
    }
}
