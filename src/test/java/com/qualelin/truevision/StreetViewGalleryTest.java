package com.qualelin.truevision;

import static com.qualelin.truevision.StreetViewTesting.field;
import static com.qualelin.truevision.StreetViewTesting.passLicence;
import static com.qualelin.truevision.StreetViewTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualelin.R;
import com.qualelin.stubs.StationDbServer;
import com.qualelin.stubs.StreetViewStandIns;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The three-camera gallery of the street view (DMI stations V2-…-1 and -2 on North Lane), behind
 * the licence check, against the stand-in station database and tile server.
 */
@RunWith(RobolectricTestRunner.class)
public class StreetViewGalleryTest {
    private StreetView streetView;
    private DMIGallery gallery;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreetViewStandIns.start();
        StreetViewStandIns.pointSdkAt(activity);
        streetView = new StreetView(activity);
        activity.setContentView(streetView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        passLicence(streetView);
        gallery = (DMIGallery) streetView.findViewById(R.id.gallery);
    }

    /** The camera's big picture has been started, with its first tile painted in. */
    private boolean tilePainted(int camera) {
        // Reads the gallery's private mDMIData by reflection to see per-camera image state.
        DMIData data = field(gallery, "mDMIData");
        DMIImageData image = data.getmDMIImageDataList().get(camera);
        // A painted first tile shows up as a big bitmap present with picIndex[0][0] set to 1.
        return image.getBigBitmap() != null && image.picIndex[0][0] == 1;
    }

    private void tap(long downTime) {
        // Both events share one down time and hit the gallery centre 50 ms apart, making a single
        // tap.
        float x = gallery.getWidth() / 2f;
        float y = gallery.getHeight() / 2f;
        gallery.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheCamerasZoomsAndTaps() throws Exception {
        // A one-element array lets the anonymous listener count clicks that the test then reads.
        final int[] clicks = {0};
        streetView.setClickStreetViewListener(new ClickStreetViewListener() {
            @Override
            public void onClickStreetView() {
                clicks[0]++;
            }
        });
        streetView.loadStreetViewByStationId("V2-0-20140302100001");
        waitUntil(() -> streetView.findViewById(R.id.dmi).getVisibility() == View.VISIBLE && tilePainted(1));
        assertEquals(View.GONE, streetView.findViewById(R.id.panorama).getVisibility());
        // The middle camera of the three, index 1, is the one shown first.
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("North Lane", ((android.widget.TextView) streetView.findViewById(R.id.tv_road)).getText().toString());

        // Zooming animates over 200 ms; getZoom sets the zoom it reads, so it is read once after.
        streetView.zoomOut();
        // Idling 300 ms of clock time covers the 200 ms zoom animation before the single read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, streetView.getZoom());
        // A double tap on a zoomed picture fits it again; the first tap is a click.
        long now = SystemClock.uptimeMillis();
        // Two taps 150 ms apart form a double tap; the assertion below only needs at least one
        // click, since the first tap counts as a click.
        tap(now);
        tap(now + 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, streetView.getZoom());
        assertTrue(clicks[0] >= 1);

        // Another camera: its tiles are asked for once it is selected (a swipe's fling never ends
        // under Robolectric's paused clock, so the selection is made directly).
        gallery.setSelection(2);
        waitUntil(() -> gallery.getSelectedItemPosition() == 2 && tilePainted(2));
    }

    @Test
    @Config(qualifiers = "land")
    public void aZoomedPictureStopsAtTheGalleryEdges() throws Exception {
        streetView.loadStreetViewByStationId("V2-0-20140302100001");
        waitUntil(() -> streetView.findViewById(R.id.dmi).getVisibility() == View.VISIBLE && tilePainted(1));
        // Zooms the picture in landscape so it is taller than the gallery and can be dragged
        // against its edges.
        streetView.setZoom(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MyImageView picture = (MyImageView) gallery.getSelectedView();
        long now = SystemClock.uptimeMillis();
        // The same move event serves as both ends of the scroll, because only the distance
        // arguments are varied.
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0);
        float[] v = new float[9];

        // Dragged far up, its bottom rests on the gallery's bottom (a landscape gallery is lower
        // than the zoomed picture).
        gallery.onScroll(e, e, 0f, 10000f);
        picture.getImageMatrix().getValues(v);
        // The picture's bottom is its y translation plus scale times image height, and it must
        // equal the gallery height within half a pixel.
        assertEquals(gallery.getHeight(), v[Matrix.MTRANS_Y] + picture.getScale() * picture.getImageHeight(), 0.5f);
        // Dragged right and down with its left edge 1 px short of the gallery's, it snaps to it.
        gallery.onScroll(e, e, v[Matrix.MTRANS_X] + 1f, -3f);
        picture.getImageMatrix().getValues(v);
        assertEquals(0f, v[Matrix.MTRANS_X], 0.5f);
    }

    @Test
    public void anUnknownStationLeavesTheShownOneToWalkOn() throws Exception {
        streetView.loadStreetViewByStationId("V2-0-20140302100001");
        waitUntil(() -> streetView.findViewById(R.id.dmi).getVisibility() == View.VISIBLE && tilePainted(1));
        // The StreetView's second child is the progress indicator; the wait below treats its
        // hiding as the unknown load having finished.
        final View progress = streetView.getChildAt(1);
        streetView.loadStreetViewByStationId("V2-0-20990101000000");
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertNull(ShadowToast.getTextOfLatestToast());

        streetView.goAhead();
        // Walking ahead still works from the first station, reaching its next station at latitude
        // 36.0602.
        waitUntil(() -> Math.abs(streetView.getCurLDPoint().getLatitude() - 36.0602) < 1e-9);
    }

    @Test
    public void picksAJunctionFromTheList() throws Exception {
        // Adds a station with no previous or next station and two junctions, North Lane and
        // Riverside Road, with three cameras.
        StationDbServer.insert("TrueMapStation",
                "{StationID: 'V2-0-20140304120001', LonLatShape: {X: 103.85, Y: 36.08}, CityCode: '0931',"
                        + " Yaw: 0.0, Pitch: 0.0, Previous: 'null', Next: 'null', DataType: 'B', VID: 'V2',"
                        + " Address: 'Square', JunctionItems: ["
                        + " {L: '103.85', B: '36.0801', RoadName: 'North Lane', StationID: 'V2-0-20140302100002', Yaw: '0'},"
                        + " {L: '103.8501', B: '36.08', RoadName: 'Riverside Road', StationID: 'V1-0-20140301093003', Yaw: '90'}],"
                        + " Camera: [{CameraNo: '5', Height: 1040, Width: 1392, Yaw: -45.0},"
                        + " {CameraNo: '1', Height: 1040, Width: 1392, Yaw: 0.0},"
                        + " {CameraNo: '3', Height: 1040, Width: 1392, Yaw: 45.0}]}");
        streetView.loadStreetViewByStationId("V2-0-20140304120001");
        waitUntil(() -> streetView.findViewById(R.id.dmi).getVisibility() == View.VISIBLE);

        // No next station: forward offers the junctions.
        streetView.goAhead();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof JonintsResultDialog);
        JonintsResultDialog dialog = (JonintsResultDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_joint);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the Riverside Road junction to V1-…-3, so the view must move to that
        // station's coordinates 103.8302, 36.06.
        list.performItemClick(null, 1, 1);
        waitUntil(() -> Math.abs(streetView.getCurLDPoint().getLongitude() - 103.8302) < 1e-9
                && Math.abs(streetView.getCurLDPoint().getLatitude() - 36.06) < 1e-9);
    }
}
