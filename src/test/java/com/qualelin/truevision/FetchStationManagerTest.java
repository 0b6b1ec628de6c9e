package com.qualelin.truevision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.downloadpic.ImageData;
import com.qualelin.downloadpic.RemoteResourceManager;
import com.qualelin.entity.LDPreloadNotify;
import com.qualelin.storage.FetchImageFromSqlite;
import com.qualelin.stubs.StreetViewStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

/**
 * The street view's data side against the stand-in station database and tile server, with the
 * managers built and wired as StreetView builds them once the licence check has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FetchStationManagerTest {
    private static final String A1 = "V1-0-20140301093001";
    private static final String A2 = "V1-0-20140301093002";
    private static final String A3 = "V1-0-20140301093003";
    private static final String B1 = "V2-0-20140302100001";
    private static final String G1 = "V3-0-20140303110001";

    private RemoteResourceManager rrm;
    private FetchStationManager fsm;
    /**
     * Copy-on-write lists let observers append from whatever thread notifies while the test thread
     * iterates them in await conditions.
     */
    private final List<StationInfoEx> stations = new CopyOnWriteArrayList<StationInfoEx>();
    private final List<Object> downloads = new CopyOnWriteArrayList<Object>();

    @Before
    public void setUp() {
        StreetViewStandIns.start();
        Context context = RuntimeEnvironment.getApplication();
        StreetViewStandIns.pointSdkAt(context);
        rrm = new RemoteResourceManager(context);
        fsm = new FetchStationManager(rrm, context);
        fsm.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object station) {
                stations.add((StationInfoEx) station);
            }
        });
        rrm.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                downloads.add(data);
            }
        });
        // The listeners do nothing; they are set as StreetView sets them, so the manager has them
        // in place when a load calls back.
        fsm.setWalkToAnotherStationListener(new WalkToAnotherStationListener() {
            @Override
            public void walkToAnotherStation(double longitude, double latitude) {
            }
        });
        fsm.setOnGetAbnormalStationListener(new FetchStationManager.OnGetAbnormalStationListener() {
            @Override
            public void noTrueVision() {
            }

            @Override
            public void getSame() {
            }
        });
    }

    @Test
    public void loadsNearestDmiStationByPositionWithJunctionAndImages() {
        // the camera numbers that the manager asks for when it starts
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Returning null keeps await polling, so the coordinate load below is only issued
                // after the manager's startup request for camera numbers has filled
                // ConfigureUtils.cameraNos.
                return ConfigureUtils.cameraNos.isEmpty() ? null : true;
            }
        });
        // This position resolves to B1, a DMI station (data type 2) whose next station is its
        // successor and which has one junction to A3.
        fsm.loadTrueVisionByCoord(103.83019, 36.06011);
        StationInfoEx station = awaitStation(1);
        assertEquals(B1, station.getStationId());
        assertEquals(2, station.getDataType());
        assertEquals("V2-0-20140302100002", station.getStationIdNext());
        assertNull(station.getStationIdPre());
        assertEquals(1, station.getJunctions().size());
        assertEquals(A3, station.getJunctions().get(0).getStationId());
        assertEquals("Riverside Road", station.getJunctions().get(0).getRoadName());

        // Waits for at least three images, one per camera of the DMI station. File names are
        // compared after the last slash with containsAll, so arrival order does not matter.
        List<ImageData> images = awaitImages(3);
        List<String> urls = new ArrayList<String>();
        for (ImageData image : images) {
            urls.add(image.getUrl().substring(image.getUrl().lastIndexOf('/') + 1));
            assertJpeg(image.getB());
        }
        assertTrue(urls.containsAll(Arrays.asList("V2-5-20140302100001-B-2-0-0-0.jpg",
                "V2-1-20140302100001-B-2-0-0-0.jpg", "V2-3-20140302100001-B-2-0-0-0.jpg")));
    }

    @Test
    public void loadsStationByIdWithJunctionNeighboursAndThumbnail() {
        // A3 is the last of the V1 run: it has A2 before it, no next station, and a junction back
        // to B1.
        fsm.loadTrueVisionByStationId(A3);
        StationInfoEx station = awaitStation(1);
        assertEquals(A3, station.getStationId());
        assertEquals(A2, station.getStationIdPre());
        assertNull(station.getStationIdNext());
        assertEquals(B1, station.getJunctions().get(0).getStationId());
        assertEquals("North Lane", station.getJunctions().get(0).getRoadName());

        ImageData thumbnail = awaitImages(1).get(0);
        // The thumbnail comes from the 256-pixel sequence-panorama tile path for city 0931.
        assertTrue(thumbnail.getUrl().endsWith("/ImageTile_SeqPano256_0931/V1-V-20140301093003-C-2-0-0-0.jpg"));
        assertJpeg(thumbnail.getB());
    }

    @Test
    public void keepsStationAndTilesLoadedWithCache() {
        // Waiting for the first image ensures the coordinate load has finished before the id load
        // is issued, so that load's station is the second one published.
        fsm.loadTrueVisionByCoordWithCache(103.83021, 36.06001, "0931");
        awaitImages(1);
        fsm.loadTrueVisionByStationIdWithCache(A3, "0931");
        StationInfoEx cached = awaitStation(2);
        assertEquals(A2, cached.getStationIdPre());
        assertEquals(B1, cached.getJunctions().get(0).getStationId());
        assertEquals("North Lane", cached.getJunctions().get(0).getRoadName());
        // Asks for one more tile through the cache path. Together with the earlier images that
        // makes three, after which both the thumbnail and this tile must be readable from the
        // offline SQLite store.
        rrm.requestPanoramaTile(A3, 2, 1, 3, "0931", 3, RemoteResourceManager.FETCH_TYPE_CACHE);
        awaitImages(3);
        FetchImageFromSqlite cache = new FetchImageFromSqlite();
        assertJpeg(cache.getOffLineImage("V1-V-20140301093003-C-2-0-0-0.jpg", "0931"));
        assertJpeg(cache.getOffLineImage("V1-2-20140301093003-C-2-3-1-1.jpg", "0931"));
    }

    @Test
    public void preloadFillsImageCacheAndFinishesAgainWhenCached() {
        // Preloads the station at this coordinate with index 0 and waits for its completion
        // notice.
        fsm.preloadTrueVisionByCoord(103.83, 36.06, "0931", 0);
        awaitPreload(1);
        FetchImageFromSqlite cache = new FetchImageFromSqlite();
        assertJpeg(cache.getOffLineImage("V1-V-20140301093001-C-2-0-0-0.jpg", "0931"));
        // A finished preload must have stored, besides the thumbnail, four tiles (0-0 to 1-1) at
        // each of levels 1 to 5: twenty tile files in all.
        for (int level = 1; level <= 5; level++) {
            for (String tile : new String[]{"0-0", "0-1", "1-0", "1-1"}) {
                assertJpeg(cache.getOffLineImage("V1-" + level + "-20140301093001-C-2-3-" + tile + ".jpg", "0931"));
            }
        }
        // With everything already cached, the second preload still notifies, and awaitPreload
        // returns the newest notice, which carries index 1.
        fsm.preloadTrueVisionByCoord(103.83, 36.06, "0931", 1);
        assertEquals(1, awaitPreload(2).getIndex());
    }

    @Test
    public void tilesCancelledOnAStationChangeCanBeFetchedAgain() {
        for (int level = 1; level <= 6; level++) {
            // Requests one tile at each of levels 1 to 6 and cancels them all at once, as a
            // station change does.
            rrm.requestPanoramaTile(A1, level, level - 1, 0, "0931", 3, RemoteResourceManager.FETCH_TYPE_NET);
        }
        rrm.cancelAllTask();
        // The same six tiles are requested again after the cancel; the test expects all of them to
        // be fetched, not skipped as already pending.
        for (int level = 1; level <= 6; level++) {
            rrm.requestPanoramaTile(A1, level, level - 1, 0, "0931", 3, RemoteResourceManager.FETCH_TYPE_NET);
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<Integer> levels = new ArrayList<Integer>();
                for (Object o : downloads) {
                    // Each tile's level comes back as the ImageData camera index, so six distinct
                    // values mean every re-requested tile arrived.
                    if (o instanceof ImageData && !levels.contains(((ImageData) o).getCameraIndex())) {
                        levels.add(((ImageData) o).getCameraIndex());
                    }
                }
                return levels.size() == 6 ? true : null;
            }
        });
    }

    @Test
    public void panoramaPreviewAddressIsTheThumbnailAddress() throws Exception {
        LDProPoint square = new LDProPoint();
        square.setLongitude(103.84);
        square.setLatitude(36.07);
        // Fills the point's data type, yaw and preview URL. The assertions expect type 7 and yaw
        // 180 for this square.
        fsm.getTrueVisionPreUrl(square);
        assertEquals(7, square.getDataType());
        assertEquals(180.0, square.getYaw(), 1e-9);
        // Requests G1's thumbnail with the same data type 7; its URL must equal the preview URL
        // filled in above.
        rrm.requestPanoramaThumbnail(G1, -1, -1, -1, "0931", 7, RemoteResourceManager.FETCH_TYPE_NET);
        assertEquals(square.getUrl(), awaitImages(1).get(0).getUrl());
    }

    /**
     * Returns the count-th station published, counting from 1, once that many have arrived.
     */
    private StationInfoEx awaitStation(final int count) {
        return await(new Callable<StationInfoEx>() {
            public StationInfoEx call() {
                return stations.size() >= count ? stations.get(count - 1) : null;
            }
        });
    }

    private List<ImageData> awaitImages(final int count) {
        return await(new Callable<List<ImageData>>() {
            public List<ImageData> call() {
                List<ImageData> images = new ArrayList<ImageData>();
                for (Object o : downloads) {
                    if (o instanceof ImageData) {
                        images.add((ImageData) o);
                    }
                }
                return images.size() >= count ? images : null;
            }
        });
    }

    /**
     * Returns the most recent preload notice once at least count have arrived, so later notices
     * replace earlier ones.
     */
    private LDPreloadNotify awaitPreload(final int count) {
        return await(new Callable<LDPreloadNotify>() {
            public LDPreloadNotify call() {
                List<LDPreloadNotify> notes = new ArrayList<LDPreloadNotify>();
                for (Object o : downloads) {
                    if (o instanceof LDPreloadNotify) {
                        notes.add((LDPreloadNotify) o);
                    }
                }
                return notes.size() >= count ? notes.get(notes.size() - 1) : null;
            }
        });
    }

    private static void assertJpeg(byte[] bytes) {
        assertNotNull(bytes);
        // JPEG data starts with the FF D8 marker. copyOf pads a shorter array with zeros, so a
        // too-short array fails the comparison rather than throwing.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(bytes, 2));
    }

    /**
     * Polls every 20 ms for up to 20 seconds. Each pass first runs the main looper's queued work,
     * so callbacks posted there take effect. Any exception from the condition is rethrown as an
     * AssertionError, and running out of time fails with "timed out".
     */
    private static <T> T await(Callable<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = condition.call();
                if (value != null) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }
}
