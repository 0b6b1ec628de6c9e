package com.qualelin.truevision;

import static com.qualelin.truevision.StreetViewTesting.createSurface;
import static com.qualelin.truevision.StreetViewTesting.drawFrame;
import static com.qualelin.truevision.StreetViewTesting.passLicence;
import static com.qualelin.truevision.StreetViewTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.qualelin.R;
import com.qualelin.TV.Station.Marker;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.LDRoutePoint;
import com.qualelin.panorama.frame.MatrixTrackingGL;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.frame.RecordingGL;
import com.qualelin.stubs.StreetViewStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The panorama of the street view, behind the licence check, against the stand-in station
 * database and tile server (stations V1-…-1, -2, -3 along Riverside Road, heading east).
 */
@RunWith(RobolectricTestRunner.class)
public class StreetViewPanoramaTest {
    /**
     * The three V1 stations lie on one latitude, 0.0001 degrees of longitude apart, so a station
     * can be told by its longitude alone.
     */
    private static final double LON_1 = 103.83;
    private static final double LON_2 = 103.8301;
    private static final double LON_3 = 103.8302;
    private static final double LAT = 36.06;

    private StreetView streetView;
    private PLSurfaceView surface;
    /**
     * One recording per test, so each test's GL calls start from empty lists and texture id 1.
     */
    private RecordingGL recording = new RecordingGL();
    private MatrixTrackingGL gl = recording.gl();
    /**
     * The surface is created once per test; later arrivals only draw a frame.
     */
    private boolean surfaceCreated;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreetViewStandIns.start();
        StreetViewStandIns.pointSdkAt(activity);
        streetView = new StreetView(activity);
        activity.setContentView(streetView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        passLicence(streetView);
        surface = (PLSurfaceView) streetView.findViewById(R.id.panorama);
    }

    /** Waits for the station at longitude lon and its first picture, then draws a frame. */
    private void arriveAt(final double lon) throws Exception {
        final View progress = streetView.getChildAt(1);
        // The longitude check uses 1e-9 so only the exact station coordinates match, not a
        // neighbour's.
        waitUntil(() -> streetView.getCurLDPoint() != null
                && Math.abs(streetView.getCurLDPoint().getLongitude() - lon) < 1e-9
                && progress.getVisibility() == View.GONE
                && surface.getVisibility() == View.VISIBLE);
        if (!surfaceCreated) {
            createSurface(surface, gl);
            surfaceCreated = true;
        }
        drawFrame(surface, gl);
    }

    private void load(String stationId, double lon) throws Exception {
        streetView.loadStreetViewByStationId(stationId);
        arriveAt(lon);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same, so each dispatched event starts a fresh gesture
        // time.
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void walksByTheArrowsAndTheForwardAndBackwardButtons() throws Exception {
        load("V1-0-20140301093002", LON_2);
        streetView.goAhead();
        arriveAt(LON_3);
        streetView.goBack();
        arriveAt(LON_2);

        // A tap on the arrow ahead: it lies on the road below the middle of the view.
        touch(MotionEvent.ACTION_DOWN, surface.getWidth() / 2f, surface.getHeight() * 0.61f);
        touch(MotionEvent.ACTION_UP, surface.getWidth() / 2f, surface.getHeight() * 0.61f);
        arriveAt(LON_3);
    }

    @Test
    public void looksAroundByDragAimAndGyroscope() throws Exception {
        load("V1-0-20140301093002", LON_2);
        float w = surface.getWidth();
        // Here a drag of 100 px to the left turns the view to yaw 10.
        touch(MotionEvent.ACTION_DOWN, w / 2, 200);
        touch(MotionEvent.ACTION_MOVE, w / 2 - 100, 200);
        touch(MotionEvent.ACTION_UP, w / 2 - 100, 200);
        // Dragging the picture left turns the view right.
        assertEquals(10f, surface.getCurYaw(), 0.5f);

        streetView.setRotateYawPitch(180, 0);
        assertEquals(180f, surface.getCurYaw(), 1e-3f);
        // North of a station heading east lies 270 degrees to its right.
        streetView.aimToLocation(LON_2, LAT + 0.0001);
        assertEquals(270f, surface.getCurYaw(), 0.1f);
        // In this test gyrOpen(0, 5) takes 5 off the yaw, 270 to 265.
        surface.gyrOpen(0, 5);
        assertEquals(265f, surface.getCurYaw(), 0.1f);
    }

    @Test
    public void placesMarkersOnTheScreen() throws Exception {
        // -1 means no click yet; a click on the marker stores its list index, 0 here.
        final int[] clicked = {-1};
        streetView.setOnClickMarkerListener(new OnClickMarkerListener() {
            @Override
            public void click(int index) {
                clicked[0] = index;
            }
        });
        load("V1-0-20140301093002", LON_2);
        Marker marker = new Marker();
        marker.setName("Ferry");
        marker.setLongitude(LON_2);
        marker.setLatitude(LAT + 0.0002);
        streetView.addMarker(new ArrayList<Marker>(Arrays.asList(marker)));
        // Yaw 270 faces north, where the marker lies, so it should appear centred horizontally.
        streetView.setRotateYawPitch(270, 0);
        drawFrame(surface, gl);

        AbsoluteLayout layer = (AbsoluteLayout) streetView.findViewById(R.id.rl_markers);
        assertEquals(1, layer.getChildCount());
        View view = layer.getChildAt(0);
        TextView name = (TextView) view.findViewById(R.id.bn_name);
        // Name and distance: 0.0002 degrees is about 20 m.
        assertTrue(name.getText().toString().matches("Ferry  (19|20)米"));
        assertEquals(View.VISIBLE, view.getVisibility());
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        // The marker straight ahead stands in the middle, below the horizon.
        assertEquals(surface.getWidth() / 2f, params.x + view.getWidth() / 2f, 2f);
        // The view's bottom edge falls below half the surface height, placing the marker under the
        // horizon.
        assertTrue(params.y + view.getHeight() > surface.getHeight() / 2);
        name.performClick();
        assertEquals(0, clicked[0]);
    }

    @Test
    public void showsAFarMarkersDistanceInKilometres() throws Exception {
        load("V1-0-20140301093002", LON_2);
        Marker marker = new Marker();
        marker.setName("Ferry");
        marker.setLongitude(LON_2);
        marker.setLatitude(LAT + 0.023505);
        streetView.addMarker(new ArrayList<Marker>(Arrays.asList(marker)));
        drawFrame(surface, gl);

        // 2350 m, rounded half-up to one decimal.
        AbsoluteLayout layer = (AbsoluteLayout) streetView.findViewById(R.id.rl_markers);
        TextView name = (TextView) layer.getChildAt(0).findViewById(R.id.bn_name);
        assertEquals("Ferry  2.4公里", name.getText().toString());
    }

    @Test
    public void turnsWithTheGyroscopeByTheTimeBetweenItsEvents() throws Exception {
        load("V1-0-20140301093002", LON_2);
        SensorManager manager = (SensorManager) streetView.getContext().getSystemService(Context.SENSOR_SERVICE);
        // Registers a shadow gyroscope so openGyroscope has a sensor to listen to.
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(manager).addSensor(gyroscope);
        streetView.setRotateYawPitch(180, 0);
        // A device up for about a day and a half; 0.5 rad/s for 20 ms turns the view by 0.4.
        long start = 123456789012345L;
        streetView.openGyroscope();
        turn(manager, gyroscope, start);
        turn(manager, gyroscope, start + 20000000L);
        assertEquals(179.6f, surface.getCurYaw(), 0.01f);

        // Opened again 10 s later: the first event only starts the clock.
        streetView.closeGyroscope();
        streetView.openGyroscope();
        // This event comes 10 s after the last one, but the first after reopening only resets the
        // clock, so the yaw must stay at 179.6.
        turn(manager, gyroscope, start + 10020000000L);
        assertEquals(179.6f, surface.getCurYaw(), 0.01f);
    }

    private static void turn(SensorManager manager, Sensor gyroscope, long timestamp) {
        // Each event reports a rate of 0.5 about the y axis only.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[]{0, 0.5f, 0}).setTimestamp(timestamp).build());
    }

    @Test
    public void drawsPanoramaMarkersAroundTheStation() throws Exception {
        load("V1-0-20140301093002", LON_2);
        PanoramaMarker marker = new PanoramaMarker();
        marker.setName("Ferry");
        marker.setLongitude(LON_2);
        marker.setLatitude(LAT + 0.0002);
        List<PanoramaMarker> markers = new ArrayList<PanoramaMarker>(Arrays.asList(marker));
        streetView.addPanoramaMarker(markers);
        drawFrame(surface, gl);
        // The same list given again keeps its marker.
        streetView.addPanoramaMarker(markers);
        assertEquals(1, markers.size());
        // Both recording lists are cleared together so indexes still pair names with arguments for
        // the next frame.
        recording.calls.clear();
        recording.args.clear();
        drawFrame(surface, gl);

        // Its pin and name pass are drawn: north of a station heading east, on the
        // left (-x).
        assertEquals(2, recording.count("glDrawElements"));
        // Finds the first draw of the frame and the last glVertexPointer before it. Argument 3 of
        // glVertexPointer is the vertex buffer, so pin holds that draw's vertices.
        int draw = recording.calls.indexOf("glDrawElements");
        FloatBuffer pin = (FloatBuffer) recording.args.get(
                recording.calls.subList(0, draw).lastIndexOf("glVertexPointer"))[3];
        // The first vertex's x is below -1 and its z near 0, placing the pin to the station's left
        // as expected for a point north of an east-facing station.
        assertTrue(pin.get(0) < -1);
        assertEquals(0, pin.get(2), 0.5);

        // After clearing, a new frame issues no glDrawElements at all.
        streetView.clearPanoramaMarker();
        recording.calls.clear();
        drawFrame(surface, gl);
        assertEquals(0, recording.count("glDrawElements"));
    }

    @Test
    public void showsTheCrossingOfARoute() throws Exception {
        // -2 means the crossing listener has not been called yet.
        final int[] crossType = {-2};
        streetView.setOnCrossingTypeListener(new OnCrossingTypeListener() {
            @Override
            public void fetchCrossingType(int type) {
                crossType[0] = type;
            }
        });
        List<LDRoutePoint> points = new ArrayList<LDRoutePoint>();
        double[][] lonLat = {{103.83, LAT}, {103.8302, LAT}, {103.8303, LAT}, {103.8303, 36.0605}};
        for (double[] p : lonLat) {
            LDRoutePoint point = new LDRoutePoint();
            point.setLongitude(p[0]);
            point.setLatitude(p[1]);
            points.add(point);
        }
        points.get(2).setCrossingType(3);
        LDRoute route = new LDRoute();
        route.setLdRoutePointList(points);
        // Route points 0, 2 and 3 are crossings, and point 2 has crossing type 3.
        route.setCrossIndexList(Arrays.asList(0, 2, 3));

        // LON_2 lies between route points 0 and 1, so the next crossing ahead is point 2, whose
        // type 3 is reported and shown.
        streetView.loadCrossStreetViewByPosition(LON_2, LAT, route, "Riverside Road");
        arriveAt(LON_2);
        assertEquals(3, crossType[0]);
        assertEquals(View.VISIBLE, streetView.findViewById(R.id.iv_cross_type).getVisibility());

        // On the last stretch before a crossing: here the route points 0 and 1 are both crossings.
        points.remove(1);
        // After the removal, points are 103.83, then 103.8303 (now index 1, type 1), then the
        // point north of it. LON_3 lies between points 0 and 1, so type 1 is reported.
        points.get(1).setCrossingType(1);
        route.setCrossIndexList(Arrays.asList(0, 1, 2));
        crossType[0] = -2;
        streetView.loadCrossStreetViewByPosition(LON_3, LAT, route, "Riverside Road");
        // The second load stays near the same station, so the wait is on the listener instead of
        // arriveAt.
        waitUntil(() -> crossType[0] != -2);
        assertEquals(1, crossType[0]);
    }

    @Test
    public void zoomsAndTakesScreenshots() throws Exception {
        load("V1-0-20140301093002", LON_2);
        // Here zoomOut raises the zoom number and zoomIn lowers it, and the panorama's zoom reads
        // back at once, with no idling.
        streetView.zoomOut();
        assertEquals(2, streetView.getZoom());
        streetView.setZoom(4);
        assertEquals(4, streetView.getZoom());
        streetView.zoomIn();
        assertEquals(3, streetView.getZoom());

        final Bitmap[] shot = new Bitmap[1];
        streetView.setScreenshotListener(new ScreenshotListener() {
            @Override
            public void screenshot(Bitmap bitmap) {
                shot[0] = bitmap;
            }
        });
        // The screenshot arrives through the listener, so the test waits for it. It must be as
        // wide as the surface.
        streetView.getScreenshot();
        waitUntil(() -> shot[0] != null);
        assertEquals(surface.getWidth(), shot[0].getWidth());
        assertNotNull(streetView.savePixels());
    }
}
