// Stand-ins for the street view's data side: starts the station database and the tile server, and points the SDK at them.
package com.qualelin.stubs;

import android.content.Context;

import com.qualelin.truevision.HostAddressEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * start() runs the station database (127.0.0.1:22222) and the tile server (127.0.0.1:843) once
 * per JVM. pointSdkAt(context) writes the SDK's own host setting, the file truemapht in the app's
 * files directory, holding 127.0.0.1 for both hosts; the SDK reads it when its station manager is
 * created. main starts both servers and keeps them running.
 */
public class StreetViewStandIns {

    public static void start() {
        StationDbServer.start();
        TileServer.start();
    }

    public static void pointSdkAt(Context context) {
        HostAddressEntity entity = new HostAddressEntity();
        entity.setStationIp(StationDbServer.HOST);
        entity.setImageIP(TileServer.HOST);
        try {
            ObjectOutputStream out = new ObjectOutputStream(
                    new FileOutputStream(new File(context.getFilesDir(), "truemapht")));
            out.writeObject(entity);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("station database on " + StationDbServer.HOST + ":" + StationDbServer.PORT
                + " (database " + StationDbServer.DATABASE + "), tiles on http://" + TileServer.HOST + ":" + TileServer.PORT + "/");
        Thread.currentThread().join();
    }
}
