// Stand-in for the cloud station-database client com.clouddb: the results of a find, run when first read.
package com.clouddb;

import java.util.Iterator;

public class DBCursor {
    private final DBCollection collection;
    private final DBObject query;
    private int limit;
    private Iterator<DBObject> results;

    DBCursor(DBCollection collection, DBObject query) {
        this.collection = collection;
        this.query = query;
    }

    public DBCursor limit(int n) {
        limit = n;
        return this;
    }

    public boolean hasNext() {
        if (results == null) {
            results = collection.run(query, limit).iterator();
        }
        return results.hasNext();
    }

    public DBObject next() {
        hasNext();
        return results.next();
    }
}
