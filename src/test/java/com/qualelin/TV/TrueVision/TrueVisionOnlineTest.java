/*
 * Runs TrueVision online against local station-database and tile servers started in setUp, with
 * all three configuration kinds pointing at the same hosts and ports. setUp blocks until the
 * camera list has loaded. Tests then locate by position or station ID and poll the main looper
 * until the image-get listener reports a small image or a station. shown holds small-image
 * results, and events logs station, image and zoom callbacks. Other tests call LDViewManager
 * directly, check the panorama view, and send synthetic touches to the three-camera DMIOnline
 * child for tap, hold, pinch, pan and fling.
 */
package com.qualelin.TV.TrueVision;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByCloud;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.stubs.StationDbServer;
import com.qualelin.stubs.StreetViewStandIns;
import com.qualelin.stubs.TileServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * TrueVision online against the stand-in station database and tile server: the three-camera
 * view (DMIOnline) of the station nearest a point, the next station, the U-turn, and the gestures on it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrueVisionOnlineTest {
	/**
	 * Station IDs the database is expected to return: NORTH_1 is found at the test point, and
	 * NORTH_2 follows it in its sequence.
	 */
	static final String NORTH_1 = "V2-0-20140302100001";
	static final String NORTH_2 = "V2-0-20140302100002";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TrueVision trueVision;
	private final List<String> shown = new ArrayList<String>();
	private final List<String> events = new ArrayList<String>();
	/**
	 * Set by getCamerasComplete and polled by setUp, since every test needs the camera list.
	 */
	private boolean camerasLoaded;

	@Before
	public void setUp() throws Exception {
		StreetViewStandIns.start();
		ConfigureUtils.setConfigure_DMI(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
				StationDbServer.DATABASE, TileServer.PORT);
		ConfigureUtils.setConfigure_360(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
				StationDbServer.DATABASE, TileServer.PORT);
		ConfigureUtils.setConfigure_sin360(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
				StationDbServer.DATABASE, TileServer.PORT);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		trueVision = new TrueVision(activity);
		activity.setContentView(trueVision);
		trueVision.ldTVInit(DataTypeEnum.onLine_Type, folder.getRoot().getPath());
		trueVision.setOnGetImage(new ImageGetListener() {
			public void getCamerasComplete(boolean ok, TrueMapException e) {
				camerasLoaded = ok;
			}

			public void getStationComplete(boolean ok, String imageId, TrueMapException e) {
				events.add("station " + ok + " " + imageId + " " + e);
			}

			public void getSmallImageComplete(boolean ok, String imageId, TrueMapException e) {
				shown.add(ok + " " + imageId);
			}

			public void getCutImageComplete(boolean ok, String imageId, TrueMapException e) {
			}
		});
		trueVision.setOnStateChanged(new ImageStateListener() {
			public void imageIDChanged(String imageID) {
				events.add("image " + imageID);
			}

			public void imageTypeChanged(String imageType) {
			}

			public void yawChanged(double yaw) {
			}

			public void zoomScalseChanged(double zoomScale) {
				events.add("zoom");
			}
		});
		// Up to 250 rounds of 20 ms, about 5 seconds, before the assertion fails.
		for (int i = 0; i < 250 && !camerasLoaded; i++) {
			idle();
		}
		assertTrue(camerasLoaded);
	}

	private void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String waitShown(int count) throws InterruptedException {
		// Waits up to 750 rounds, about 15 seconds; on failure the events log is the message,
		// showing which callbacks did arrive.
		for (int i = 0; i < 750 && shown.size() < count; i++) {
			idle();
		}
		assertEquals(events.toString(), count, shown.size());
		return shown.get(count - 1);
	}

	@Test
	public void locateNearestStationThenNext() throws Exception {
		trueVision.locImgByLonlat(103.83021, 36.06012);
		// The reported ID differs from NORTH_1 only in its second field, which the camera-5 test
		// below shows to be the camera.
		assertEquals("true V2-1-20140302100001", waitShown(1));

		// The loop skips NORTH_1 itself and keeps the last other station, so if there were several
		// neighbours the later one would win.
		ArrayList<StationInfo> sequence = TrueVision.getStationSequence(NORTH_1, 0);
		String next = null;
		for (StationInfo station : sequence) {
			if (!station.getStationId().equals(NORTH_1)) {
				next = station.getStationId();
			}
		}
		assertEquals(NORTH_2, next);
		trueVision.goPreNxtSelStation(next);
		assertEquals("true V2-1-20140302100002", waitShown(2));
	}

	@Test
	public void camerasFromAnUnreachableStationDatabaseFail() throws Exception {
		// Only the DMI settings get port 1 on the database host, so the connection fails and the
		// call must throw with the connectTimeOut sign rather than return cameras.
		GetInfoByCloud.mode = GetInfoByCloud.MODE_DMI;
		ConfigureUtils.setConfigure_DMI(StationDbServer.HOST, TileServer.HOST, 1, StationDbServer.DATABASE,
				TileServer.PORT);
		try {
			LDViewManager.getAllCameraInfos(DataTypeEnum.onLine_Type);
			fail("cameras reported as loaded");
		} catch (TrueMapException e) {
			assertEquals(ExceptionEnum.connectTimeOut, e.getSign());
		} finally {
			ConfigureUtils.setConfigure_DMI(StationDbServer.HOST, TileServer.HOST, StationDbServer.PORT,
					StationDbServer.DATABASE, TileServer.PORT);
		}
	}

	@Test
	public void nearestStationToAPointWithinDegrees() throws Exception {
		// 0.0005 is the search radius around the point, in degrees.
		assertEquals(NORTH_1, LDViewManager.getStationInfoExByLonLat(103.83021, 36.06012, 0.0005,
				DataTypeEnum.onLine_Type).getStationId());
	}

	@Test
	public void panoramaStationsByPositionAndById() throws Exception {
		trueVision.locImgByLonlat(103.83011, 36.06001);
		// Both a position and a station ID must lead the panorama view to report a station with
		// the expected image ID.
		panoramaShows("V1-V-20140301093002");
		trueVision.goPreNxtSelStation("V1-0-20140301093003");
		panoramaShows("V1-V-20140301093003");
	}

	/** The panorama view found the station and got its image (else it shows its no-image picture). */
	private void panoramaShows(String imageID) throws Exception {
		// The exact string getStationComplete logs on success, with a null exception.
		String found = "station true " + imageID + " null";
		// Waits for both the success event and the static bIsPanoOprEnd flag, so the view has
		// finished before its children are inspected.
		for (int i = 0; i < 250 && !(events.contains(found) && LDPanorama.bIsPanoOprEnd); i++) {
			idle();
		}
		assertTrue(events.toString(), events.contains(found));
		LDPanorama panorama = shown(LDPanorama.class);
		assertEquals(1, panorama.getChildCount());
		assertTrue(panorama.getChildAt(0) instanceof PLSurfaceView);
	}

	@Test
	public void uTurnShowsTheNearestStationOfTheOtherDirection() throws Exception {
		trueVision.locImgByLonlat(103.83021, 36.06012);
		waitShown(1);
		// After the first image, uTurn must report the camera-1 image of a different station.
		trueVision.uTurn();
		assertEquals("true V2-1-20140302101502", waitShown(2));
	}

	@Test
	public void locatesWithTheRequestedCamera() throws Exception {
		trueVision.locImgByLonlat(103.83021, 36.06012);
		waitShown(1);
		// Locating again through the DMIOnline child with a 0.005 radius and camera "5" must show
		// that camera's image of the same station.
		shown(DMIOnline.class).locImgByLonlat(103.83021, 36.06012, 0.005, "5");
		assertEquals("true V2-5-20140302100001", waitShown(2));
	}

	@Test
	public void gesturesOnTheThreeCameraView() throws Exception {
		trueVision.locImgByLonlat(103.83021, 36.06012);
		waitShown(1);
		// Twenty more idle rounds, about 0.4 s, let queued work run before any touch is sent.
		for (int i = 0; i < 20; i++) {
			idle();
		}
		final DMIOnline dmi = shown(DMIOnline.class);
		dmi.setOnTouchViewClick(new ImageTouchListener() {
			public void imageClick(ImageTouchEvent e) {
				events.add("click");
			}

			public void imageHold(ImageTouchEvent e) {
				events.add("hold");
			}

			public void imageTouch(ImageTouchEvent e) {
			}

			public void imageFling(ImageTouchEvent e1, ImageTouchEvent e2, float vx, float vy) {
				events.add("fling");
			}
		});
		long t = SystemClock.uptimeMillis();
		// tap
		touch(dmi, MotionEvent.ACTION_DOWN, t, 100, 100);
		touch(dmi, MotionEvent.ACTION_UP, t + 50, 100, 100);
		// Moves the main looper's clock forward 500 ms so any delayed click handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(events.contains("click"));
		// hold
		t = SystemClock.uptimeMillis();
		touch(dmi, MotionEvent.ACTION_DOWN, t, 100, 100);
		// The finger stays down for 1000 ms of looper time before lifting, and this must be
		// reported as a hold.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		touch(dmi, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 100, 100);
		assertTrue(events.contains("hold"));
		// pinch: two fingers spreading zoom in
		t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		// The first event puts the fingers 100 left and 200 right of x 200, a spread of 300. The
		// move widens it to 80 + 260 = 340, so the scale must rise above 1 and a zoom change be
		// reported.
		dmi.onTouch(dmi, pointers(t, MotionEvent.ACTION_POINTER_2_DOWN, props, 100, 200));
		dmi.onTouch(dmi, pointers(t + 20, MotionEvent.ACTION_MOVE, props, 80, 260));
		assertTrue(dmi.getZoomScale() > 1);
		assertTrue(events.contains("zoom"));
		// fingers held at the same spread: the zoom stays
		double zoom = dmi.getZoomScale();
		// Same 340 spread as the previous move, so the scale must stay within 1e-9 of its value.
		dmi.onTouch(dmi, pointers(t + 40, MotionEvent.ACTION_MOVE, props, 80, 260));
		assertEquals(zoom, dmi.getZoomScale(), 1e-9);
		// pan, then fling far to the right: the view slides over to the left camera's image
		dmi.zoomScaleIn();
		double before = dmi.getOffsetX();
		t = SystemClock.uptimeMillis();
		// A drag from x 10 to x 60 moves 50 px right and must lower offsetX by exactly 50.
		touch(dmi, MotionEvent.ACTION_DOWN, t, 10, 100);
		touch(dmi, MotionEvent.ACTION_MOVE, t + 10, 60, 100);
		assertEquals(before - 50, dmi.getOffsetX(), 1e-6);
		// A jump to x 300 within 10 ms, then lifting, must be reported as a fling. After that the
		// view switches to the camera-5 image of the same station, and its camera ID becomes "5".
		touch(dmi, MotionEvent.ACTION_MOVE, t + 20, 300, 100);
		touch(dmi, MotionEvent.ACTION_UP, t + 30, 300, 100);
		assertTrue(events.contains("fling"));
		for (int i = 0; i < 100 && !events.contains("image V2-5-20140302100001"); i++) {
			idle();
		}
		assertTrue(events.contains("image V2-5-20140302100001"));
		assertEquals("5", dmi.getCameraID());
	}

	/**
	 * Returns the first direct child of TrueVision with the given type, and fails the test when
	 * none is attached.
	 */
	private <T extends View> T shown(Class<T> type) {
		for (int i = 0; i < trueVision.getChildCount(); i++) {
			View child = trueVision.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private static void touch(DMIOnline dmi, int action, long time, float x, float y) {
		// A single-pointer event whose down time equals its event time, passed to onTouch
		// directly.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		dmi.onTouch(dmi, e);
	}

	/**
	 * Builds a two-pointer event on y 200 with pointer 0 at x 200 - dx0 and pointer 1 at x 200 +
	 * dx1, so the spread is dx0 + dx1. For example, 80 and 260 give x 120 and 460.
	 */
	private static MotionEvent pointers(long time, int action, MotionEvent.PointerProperties[] props, float dx0,
			float dx1) {
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 200 - dx0;
		coords[0].y = 200;
		coords[1].x = 200 + dx1;
		coords[1].y = 200;
		// Pointer count 2 with no meta or button state, precision 1 on both axes, and device, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
