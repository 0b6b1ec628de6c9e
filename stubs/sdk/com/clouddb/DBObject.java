// Stand-in for the cloud station-database client com.clouddb: a document; toString() gives its JSON text.
package com.clouddb;

import org.bson.BSONObject;

public interface DBObject extends BSONObject {
}
