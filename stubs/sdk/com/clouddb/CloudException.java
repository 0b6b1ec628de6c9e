// Stand-in for the cloud station-database client com.clouddb: the client's failure.
package com.clouddb;

public class CloudException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CloudException(String message, Throwable cause) {
        super(message, cause);
    }
}
