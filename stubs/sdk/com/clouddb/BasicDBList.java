// Stand-in for the cloud station-database client com.clouddb: a list value in a query or document.
package com.clouddb;

import org.bson.types.BasicBSONList;

public class BasicDBList extends BasicBSONList {
    private static final long serialVersionUID = 1L;
}
