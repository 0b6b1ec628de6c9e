package com.qualelin.panorama.frame;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.qualelin.panorama.structs.PLRotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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
        assertEquals(-1, renderer.isClickArrow(160, 400));
        assertEquals(0, renderer.getForwardArrow(0, 0, 320, 470));

        renderer = drawStreet(new RecordingGL(), 180);
        assertEquals(1, renderer.getForwardArrow(0, 0, 320, 470));
    }
}
