import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.OfflineImage.SampleTrueMapData;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.stubs.StationDbServer;
import com.qualelin.stubs.StreetViewStandIns;
import com.qualelin.stubs.TileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Embeds the TrueVision street view in an activity as a host app would: first offline on a small
 * sample data folder, then online against the stand-in station database and tile server. Each
 * time it locates the station nearest a point, moves to the next station and turns round.
 */
@RunWith(RobolectricTestRunner.class)
public class TrueVisionExample {
    /**
     * Image IDs from imageIDChanged in arrival order. Both phases append here, so the counts
     * passed to waitShown are cumulative.
     */
    private final List<String> shown = new ArrayList<String>();
    /**
     * Filled only by the online image listener, with every reported ID whether or not its load
     * succeeded.
     */
    private final List<String> loaded = new ArrayList<String>();

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        offline();
        online();
    }

    private void offline() throws Exception {
        File dir = SampleTrueMapData.make(new File(RuntimeEnvironment.getApplication().getFilesDir(), "truemap"));
        System.out.println("== offline: sample data in " + dir);
        TrueVision tv = newTrueVision();
        tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getPath());
        listen(tv);

        // A point a little east and south of the sample longitude-1 position, so the lookup has to
        // find the nearest station rather than an exact match.
        double lon = SampleTrueMapData.lonOf(1) + 0.00002, lat = SampleTrueMapData.LAT - 0.00001;
        System.out.println("locImgByLonlat(" + lon + ", " + lat + ")");
        tv.locImgByLonlat(lon, lat);
        String image = waitShown(1);

        // The image ID maps to its station ID, whose offline record gives the ID of the following
        // station.
        StationInfoEx station = LDViewManager.getStationInfoExByStationId(LDViewManager.getStationIDByImageID(image),
                DataTypeEnum.offLine_Type);
        System.out.println("next station of " + station.getStationId() + " is " + station.getStationIdNext());
        tv.goPreNxtSelStation(station.getStationIdNext());
        waitShown(2);

        System.out.println("uTurn()");
        tv.uTurn();
        waitShown(3);

        System.out.println("getBmByImageID(" + image + "): "
                + TrueVision.getBmByImageID(image).getWidth() + "x" + TrueVision.getBmByImageID(image).getHeight());
        System.out.printf("getDistanceByPoint(E1, E2): %.2f m%n", TrueVision.getDistanceByPoint(
                new Coord(SampleTrueMapData.lonOf(0), SampleTrueMapData.LAT),
                new Coord(SampleTrueMapData.lonOf(1), SampleTrueMapData.LAT)));
    }

    private void online() throws Exception {
        StreetViewStandIns.start();
        ConfigureUtils.setConfigure_DMI(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
                StationDbServer.DATABASE, TileServer.PORT);
        ConfigureUtils.setConfigure_360(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
                StationDbServer.DATABASE, TileServer.PORT);
        ConfigureUtils.setConfigure_sin360(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
                StationDbServer.DATABASE, TileServer.PORT);
        System.out.println("== online: station database " + StationDbServer.HOST + ":" + StationDbServer.PORT
                + ", tiles " + TileServer.HOST + ":" + TileServer.PORT);
        TrueVision tv = newTrueVision();
        tv.ldTVInit(DataTypeEnum.onLine_Type, RuntimeEnvironment.getApplication().getCacheDir().getPath());
        listen(tv);
        // A one-element array lets the anonymous listener set a flag, since a captured local must
        // be effectively final.
        final boolean[] cameras = new boolean[1];
        tv.setOnGetImage(new ImageGetListener() {
            public void getCamerasComplete(boolean ok, TrueMapException e) {
                // cameraNos.get(0) requires at least one camera entry by the time this callback
                // fires.
                System.out.println("  cameras loaded: " + ok + ", camera numbers " + ConfigureUtils.cameraNos.get(0).getImageNos());
                cameras[0] = true;
            }

            public void getStationComplete(boolean ok, String imageId, TrueMapException e) {
                if (!ok) {
                    System.out.println("  no station found" + (e != null ? ": " + e.getMessage() : ""));
                }
            }

            public void getSmallImageComplete(boolean ok, String imageId, TrueMapException e) {
                System.out.println("  image " + imageId + (ok ? " loaded" : " not loaded"));
                loaded.add(imageId);
            }

            public void getCutImageComplete(boolean ok, String imageId, TrueMapException e) {
            }
        });
        // Waits at most 500 rounds of at least 20 ms each, about 10 s, and carries on without
        // error if the cameras never report.
        for (int i = 0; i < 500 && !cameras[0]; i++) {
            idle();
        }

        System.out.println("locImgByLonlat(103.83021, 36.06012)");
        tv.locImgByLonlat(103.83021, 36.06012);
        String image = waitLoaded(1);

        String stationId = LDViewManager.getStationIDByImageID(image);
        ArrayList<StationInfo> sequence = TrueVision.getStationSequence(stationId, 0);
        System.out.println("getStationSequence(" + stationId + "): " + sequence.size() + " stations");
        String next = LDViewManager.getStationInfoExByStationId(stationId, DataTypeEnum.onLine_Type).getStationIdNext();
        System.out.println("next station of " + stationId + " is " + next);
        tv.goPreNxtSelStation(next);
        waitLoaded(2);

        System.out.println("uTurn()");
        tv.uTurn();
        waitLoaded(3);
    }

    private TrueVision newTrueVision() {
        // Each call builds a new activity, so the offline and online views do not share a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrueVision tv = new TrueVision(activity);
        activity.setContentView(tv);
        // Drains main-looper work posted while the view is attached, before the caller runs
        // ldTVInit.
        shadowOf(Looper.getMainLooper()).idle();
        return tv;
    }

    /** Listeners reach the views ldTVInit made, so they are set after it. */
    private void listen(TrueVision tv) {
        // imageIDChanged is the only callback that records anything; the yaw and zoom callbacks
        // are left empty.
        tv.setOnStateChanged(new ImageStateListener() {
            public void imageIDChanged(String imageID) {
                System.out.println("  shows image " + imageID);
                shown.add(imageID);
            }

            public void imageTypeChanged(String imageType) {
                System.out.println("  image type " + imageType);
            }

            public void yawChanged(double yaw) {
            }

            public void zoomScalseChanged(double zoomScale) {
            }
        });
    }

    /**
     * The sleep gives background work time to progress; idle then runs whatever has been posted to
     * the main looper.
     */
    private void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 idle rounds and throws if fewer than count IDs arrived. Otherwise it returns
     * the count-th one, 1-based: count 3 returns loaded.get(2).
     */
    private String waitLoaded(int count) throws InterruptedException {
        for (int i = 0; i < 500 && loaded.size() < count; i++) {
            idle();
        }
        if (loaded.size() < count) {
            throw new IllegalStateException("no image loaded");
        }
        return loaded.get(count - 1);
    }

    /**
     * Same polling as waitLoaded, over shown. Because shown is never cleared, the online phase's
     * entries land after the offline ones.
     */
    private String waitShown(int count) throws InterruptedException {
        for (int i = 0; i < 500 && shown.size() < count; i++) {
            idle();
        }
        if (shown.size() < count) {
            throw new IllegalStateException("no image shown");
        }
        return shown.get(count - 1);
    }
}
