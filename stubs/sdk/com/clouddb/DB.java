// Stand-in for the cloud station-database client com.clouddb: one database, handing on to the MongoDB Java driver.
package com.clouddb;

public class DB {
    private final com.mongodb.DB db;

    DB(com.mongodb.DB db) {
        this.db = db;
    }

    public DBCollection getCollection(String name) {
        return new DBCollection(db.getCollection(name));
    }
}
