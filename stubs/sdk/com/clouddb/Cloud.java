// Stand-in for the cloud station-database client com.clouddb: a thin layer handing on to the MongoDB Java driver.
package com.clouddb;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.ServerAddress;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A connection to the station database at host:port.
 */
public class Cloud {
    private final MongoClient client;

    public Cloud(String host, int port) throws UnknownHostException {
        InetAddress.getByName(host);
        MongoClientOptions options = MongoClientOptions.builder()
                .serverSelectionTimeout(5000).connectTimeout(5000).socketTimeout(10000).build();
        client = new MongoClient(new ServerAddress(host, port), options);
    }

    @SuppressWarnings("deprecation")
    public DB getDB(String name) {
        return new DB(client.getDB(name));
    }

    public void close() {
        client.close();
    }
}
