/*
 * Tests PanoramaRenderer directly with a RecordingGL that logs each GL call and its arguments.
 * drawStreet sets up a 320 by 470 surface with two arrows and a chosen camera yaw. The tests
 * hit-test and pick arrows, count the textures generated when a route arrives on each new surface,
 * and read the last drawn quads to check that marker names get separate textures and positions.
 */
package com.qualelin.panorama.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.qualelin.panorama.structs.PLRotation;
import com.qualelin.panorama.structs.PlRoutePointModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanoramaRendererTest {

    /** Forward arrow at yaw 0, backward at 180, as PLSurfaceView gives them for a street. */
    private PanoramaRenderer drawStreet(RecordingGL recording, float cameraYaw) {
        PanoramaRenderer renderer = new PanoramaRenderer(RuntimeEnvironment.getApplication());
        MatrixTrackingGL gl = recording.gl();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 320, 470);
        renderer.setArrows(Arrays.asList(0.0, 180.0), Arrays.asList("Riverside Road", "Riverside Road"),
                Arrays.asList(90.0, 270.0), Arrays.asList(0.0, 0.0));
        PLRotation rotation = new PLRotation();
        rotation.yaw = cameraYaw;
        // The camera yaw decides which arrow getForwardArrow picks.
        renderer.currentCamera.setRotation(rotation);
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        return renderer;
    }

    @Test
    public void arrowsAreFoundAheadAndBehindTheCamera() {
        PanoramaRenderer renderer = drawStreet(new RecordingGL(), 0);
        // The forward arrow lies on the ground ahead: below the screen centre in GL window y.
        assertEquals(0, renderer.isClickArrow(160, 180));
        // A point at window y 400 misses both arrows and gives -1.
        assertEquals(-1, renderer.isClickArrow(160, 400));
        assertEquals(0, renderer.getForwardArrow(0, 0, 320, 470));

        renderer = drawStreet(new RecordingGL(), 180);
        // Turned to 180, the camera faces the second arrow, so index 1 is forward.
        assertEquals(1, renderer.getForwardArrow(0, 0, 320, 470));

        // Cleared arrows, as after a tap or with moving disabled, are no longer found.
        RecordingGL recording = new RecordingGL();
        renderer = drawStreet(recording, 0);
        renderer.clearArrows();
        renderer.onDrawFrame(recording.gl());
        assertEquals(-1, renderer.isClickArrow(160, 180));
    }

    /** Textures made in the frame that gets a route, on a new surface. */
    private int routeFrameTextures(PanoramaRenderer renderer, RecordingGL recording) {
        MatrixTrackingGL gl = recording.gl();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 320, 470);
        renderer.onDrawFrame(gl);
        // Only textures generated in the frame after the route is set are counted.
        int before = recording.count("glGenTextures");
        List<PlRoutePointModel> route = new ArrayList<PlRoutePointModel>();
        // Two route points just south and north of the anchor at 116, 40.
        for (double lat : new double[]{39.9999, 40.0002}) {
            PlRoutePointModel p = new PlRoutePointModel(116.0, lat);
            p.setAnchor(116.0, 40.0, 0);
            route.add(p);
        }
        renderer.setPlRoutePointModelList(route, 0);
        renderer.onDrawFrame(gl);
        return recording.count("glGenTextures") - before;
    }

    @Test
    public void aNewSurfaceLoadsTheRouteTexturesAgain() {
        PanoramaRenderer renderer = new PanoramaRenderer(RuntimeEnvironment.getApplication());
        int first = routeFrameTextures(renderer, new RecordingGL());
        // The first surface needs at least two textures for the route, and a second surface must
        // generate the same number again.
        assertTrue(first >= 2);
        assertEquals(first, routeFrameTextures(renderer, new RecordingGL()));
    }

    @Test
    public void eachMarkerNameIsDrawnWithItsOwnTextureAtItsLabel() {
        RecordingGL recording = new RecordingGL();
        PanoramaRenderer renderer = drawStreet(recording, 0);
        renderer.setLabels(new ArrayList<Double>(Arrays.asList(0.0, 90.0)), Arrays.asList(0.0002, 0.0002),
                Arrays.asList("Ferry", "Pier"));
        // One frame is drawn after setLabels, then the log is cleared so that only the next frame
        // is examined.
        renderer.onDrawFrame(recording.gl());
        recording.calls.clear();
        recording.args.clear();
        renderer.onDrawFrame(recording.gl());

        // The last two quads drawn are the names, after the two pins.
        List<Integer> textures = new ArrayList<Integer>();
        List<Float> x = new ArrayList<Float>();
        // For each glDrawElements, the texture is argument 1 of the last glBindTexture before it.
        // The quad's first vertex x is the first float of the buffer passed as argument 3 of the
        // last glVertexPointer.
        for (int i = 0; i < recording.calls.size(); i++) {
            if (recording.calls.get(i).equals("glDrawElements")) {
                List<String> before = recording.calls.subList(0, i);
                textures.add((Integer) recording.args.get(before.lastIndexOf("glBindTexture"))[1]);
                x.add(((FloatBuffer) recording.args.get(before.lastIndexOf("glVertexPointer"))[3]).get(0));
            }
        }
        int n = textures.size();
        assertTrue(textures.get(n - 2) != 0 && textures.get(n - 1) != 0);
        assertNotEquals(textures.get(n - 2), textures.get(n - 1));
        // The names at yaw 0 and 90 must be drawn at x positions more than 0.1 apart.
        assertNotEquals(x.get(n - 2), x.get(n - 1), 0.1f);
    }
}
