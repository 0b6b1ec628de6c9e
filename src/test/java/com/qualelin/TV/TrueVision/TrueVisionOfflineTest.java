/*
 * Drives TrueVision in offline mode over sample data written to a temporary folder, with the view
 * set as an activity's content. setUp initialises it on that folder and records each image ID the
 * state listener receives. Each navigation test makes one call, and waitForImage runs the main
 * looper until the expected number of IDs has arrived. Other tests check where a control button is
 * placed, that it is removed after draws, and the static image, distance and sequence lookups.
 */
package com.qualelin.TV.TrueVision;

import static com.qualelin.TV.OfflineImage.SampleTrueMapData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.OnPanArrowClickLinstener;
import com.qualelin.TV.OfflineImage.SampleTrueMapData;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * TrueVision on the offline sample data, embedded in an activity as a host would.
 */
@RunWith(RobolectricTestRunner.class)
public class TrueVisionOfflineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TrueVision trueVision;
	/**
	 * Appended in callback order, so the n-th image reported is at index n - 1.
	 */
	private final List<String> imageIDs = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		String path = SampleTrueMapData.make(folder.newFolder("truemap")).getPath();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		trueVision = new TrueVision(activity);
		activity.setContentView(trueVision);
		trueVision.ldTVInit(DataTypeEnum.offLine_Type, path);
		trueVision.setOnStateChanged(new ImageStateListener() {
			public void imageIDChanged(String imageID) {
				imageIDs.add(imageID);
			}

			public void imageTypeChanged(String imageType) {
			}

			public void yawChanged(double yaw) {
			}

			public void zoomScalseChanged(double zoomScale) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 250 times with a 20 ms sleep, about 5 seconds, running queued main-looper tasks
	 * each round so posted listener calls arrive. The count is asserted exactly, so an extra image
	 * change also fails, and the newest ID is returned.
	 */
	private String waitForImage(int count) throws InterruptedException {
		for (int i = 0; i < 250 && imageIDs.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, imageIDs.size());
		return imageIDs.get(count - 1);
	}

	@Test
	public void locateByLonLatThenNextThenUTurn() throws Exception {
		// The point lies slightly east and south of sample station 1, and the image reported for
		// it is checked.
		trueVision.locImgByLonlat(lonOf(1) + 0.00002, LAT - 0.00001);
		assertEquals("V1-1-20150601090002", waitForImage(1));

		// The next station is read from the station info of the station that owns the first image
		// shown.
		String next = LDViewManager.getStationInfoExByStationId(LDViewManager.getStationIDByImageID(imageIDs.get(0)),
				DataTypeEnum.offLine_Type).getStationIdNext();
		trueVision.goPreNxtSelStation(next);
		assertEquals("V1-1-20150601090003", waitForImage(2));

		trueVision.uTurn();
		assertEquals("V1-1-20150601091003", waitForImage(3));
	}

	@Test
	public void arrowClickLocatesItsStationAndTellsTheHost() throws Exception {
		// A one-element array lets the anonymous listener raise a count that the test can read.
		final int[] clicks = new int[1];
		trueVision.setOnPanArrowClickLinstener(new OnPanArrowClickLinstener() {
			public void Click() {
				clicks[0]++;
			}
		});
		trueVision.goArrowSelStation(N1);
		// Checked before any waiting, so the host's click callback must run inside
		// goArrowSelStation itself.
		assertEquals(1, clicks[0]);
		assertEquals("V1-1-20150601092001", waitForImage(1));
	}

	@Test
	public void controlButtonsArePlacedAndHidden() throws Exception {
		Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		trueVision.setControlBm("zoom", icon);
		// With anchors 1.0 and 0.0 and offsets -50 and 10, the asserts expect the left edge at
		// width - 50 and the top at 10 once the following draw has laid the button out as the last
		// child.
		trueVision.setControlBtnLayOut("zoom", 1.0, 0.0, 40, 40, -50, 10);
		trueVision.draw(new Canvas(Bitmap.createBitmap(trueVision.getWidth(), trueVision.getHeight(),
				Bitmap.Config.ARGB_8888)));
		View button = trueVision.getChildAt(trueVision.getChildCount() - 1);
		assertTrue(button instanceof ImageView);
		assertEquals(trueVision.getWidth() - 50, button.getLeft());
		assertEquals(10, button.getTop());

		// Show mode 0 takes the button out of the view on the next draw, leaving it with no
		// parent.
		trueVision.setControlShowMode("zoom", 0);
		assertEquals(0, trueVision.getControlShowMode("zoom"));
		trueVision.draw(new Canvas(Bitmap.createBitmap(trueVision.getWidth(), trueVision.getHeight(),
				Bitmap.Config.ARGB_8888)));
		assertNull(button.getParent());
	}

	@Test
	public void staticQueries() throws Exception {
		assertEquals(IMAGE_WIDTH, TrueVision.getBmByImageID("V1-5-20150601090001").getWidth());
		double metres = TrueVision.getDistanceByPoint(new Coord(lonOf(0), LAT), new Coord(lonOf(1), LAT));
		// Stations 0 and 1 share LAT, so only their longitude gap counts; 9.58 m is checked to
		// within 0.01.
		assertEquals(9.58, metres, 0.01);
		// With 100 as the second argument, the sequence around E2 holds three stations, E1 first
		// and E3 last.
		ArrayList<StationInfo> sequence = TrueVision.getStationSequence(E2, 100);
		assertEquals(3, sequence.size());
		assertEquals(E1, sequence.get(0).getStationId());
		assertEquals(E3, sequence.get(2).getStationId());
	}
}
