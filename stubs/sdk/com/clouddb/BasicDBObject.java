// Stand-in for the cloud station-database client com.clouddb: a document or query, printed as relaxed extended JSON.
package com.clouddb;

import org.bson.BasicBSONObject;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * toString() gives the JSON text the callers parse: numbers plain, dates as
 * {"$date": "yyyy-MM-ddTHH:mm:ssZ"}.
 */
public class BasicDBObject extends BasicBSONObject implements DBObject {
    private static final long serialVersionUID = 1L;
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    public BasicDBObject() {
    }

    public BasicDBObject(String key, Object value) {
        super(key, value);
    }

    @Override
    public String toString() {
        return new com.mongodb.BasicDBObject(DBCollection.toDriver(this).toMap()).toJson(JSON);
    }
}
