/*
 * Drives the LDPanorama view in offline mode over sample data in a temporary folder. Its first
 * child is the PLSurfaceView, whose renderer the tests drive by hand with a RecordingGL that logs
 * GL calls. One test locates a station through the image-get listener, then checks that a single
 * drawn frame generates six textures. The other counts surface-created callbacks across
 * reloadView.
 */
package com.qualelin.panorama.frame;

import static com.qualelin.TV.OfflineImage.SampleTrueMapData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.OfflineImage.SampleTrueMapData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The panorama view of the offline sample: locating shows the station's panorama image on the
 * surface, and the surface tells its listener when it has been created.
 */
@RunWith(RobolectricTestRunner.class)
public class LDPanoramaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LDPanorama panorama;

	@Before
	public void setUp() throws Exception {
		String path = SampleTrueMapData.make(folder.newFolder("truemap")).getPath();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		panorama = new LDPanorama(activity);
		activity.setContentView(panorama);
		panorama.ldParamanoInit(path, DataTypeEnum.offLine_Type);
	}

	/**
	 * The surface is the child at index 0 and is looked up on each call, so a reload returns the
	 * current one.
	 */
	private PLSurfaceView surface() {
		return (PLSurfaceView) panorama.getChildAt(0);
	}

	@Test
	public void locateLoadsThePanoramaImageIntoTheSurface() throws Exception {
		final List<String> found = new ArrayList<String>();
		panorama.setOnGetImage(new ImageGetListener() {
			public void getCamerasComplete(boolean ok, TrueMapException e) {
			}

			public void getStationComplete(boolean ok, String imageId, TrueMapException e) {
				found.add(imageId);
			}

			public void getSmallImageComplete(boolean ok, String imageId, TrueMapException e) {
			}

			public void getCutImageComplete(boolean ok, String imageId, TrueMapException e) {
			}
		});
		PanoramaRenderer renderer = surface().getRender();
		RecordingGL recording = new RecordingGL();
		// The surface is created and sized to 320 by 470 before locating starts.
		renderer.onSurfaceCreated(recording.gl(), null);
		renderer.onSurfaceChanged(recording.gl(), 320, 470);

		// The point is 0.0003 degrees south of sample station 1, inside the 0.001 radius. "V" is
		// the camera requested, and it appears as the second field of the reported ID.
		panorama.locImgByLonlat(lonOf(1), LAT - 0.0003, 0.001, "V");
		// Waits about 5 seconds for a found station and the static end flag.
		for (int i = 0; i < 250 && (found.isEmpty() || !LDPanorama.bIsPanoOprEnd); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Collections.singletonList("V1-V-20150601093001"), found);
		assertTrue(LDPanorama.bIsPanoOprEnd);

		// Draws up to 50 frames 20 ms apart until a single frame generates six textures. The log
		// is cleared under its lock before each frame, so only that frame's calls are counted.
		int textures = 0;
		for (int i = 0; i < 50 && textures < 6; i++) {
			Thread.sleep(20);
			synchronized (recording.calls) {
				recording.calls.clear();
			}
			renderer.onDrawFrame(recording.gl());
			textures = Collections.frequency(recording.calls, "glGenTextures");
		}
		assertEquals(6, textures);
	}

	@Test
	public void surfaceCreationReachesTheListenerAlsoAfterReload() throws Exception {
		final int[] created = new int[1];
		panorama.setGLSurfaceViewListener(new PanoramaRenderer.GLSurfaceViewListener() {
			public void onCreateComplete() {
				created[0]++;
			}
		});
		// The listener must fire once for the first surface and once after reloadView, which is
		// why the surface is fetched again.
		surface().getRender().onSurfaceCreated(new RecordingGL().gl(), null);
		panorama.reloadView();
		surface().getRender().onSurfaceCreated(new RecordingGL().gl(), null);
		assertEquals(2, created[0]);
	}
}
