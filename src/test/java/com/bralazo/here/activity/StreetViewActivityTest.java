/*
 * Drives StreetViewActivity under Robolectric with an intent carrying an address and an ldid, and
 * checks three outcomes: a refused licence shows the authentication-failed toast, an empty ldid
 * shows the no-data layout, and a passed licence loads the station into the panorama. openLicensed
 * starts StreetViewStandIns, points the SDK at the application, and calls passLicence after create
 * but before start, since the StreetView is only found in the layout once create has run.
 * showsTheStationOf is public and static so tests of other screens can hand in the intent their
 * street-view button started and reuse the same checks.
 */
package com.bralazo.here.activity;

import static com.qualelin.truevision.StreetViewTesting.passLicence;
import static com.qualelin.truevision.StreetViewTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralazo.here.R;
import com.qualelin.stubs.StreetViewStandIns;
import com.qualelin.truevision.StreetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreetViewActivityTest {

    /**
     * Builds the intent the activity reads: a fixed address plus the given ldid; an empty ldid is
     * what the no-data test uses for a place without a station.
     */
    private static Intent street(String ldid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class);
        intent.putExtra("address", "Riverside Road");
        intent.putExtra("ldid", ldid);
        return intent;
    }

    /**
     * Only create runs here, so each test picks how far the lifecycle goes; unlike openLicensed,
     * the SDK is not pointed anywhere and no licence is passed.
     */
    private ActivityController<StreetViewActivity> open(String ldid) {
        return Robolectric.buildActivity(StreetViewActivity.class, street(ldid)).create();
    }

    /** The screen for the intent, against the stand-in servers, with the licence passed as an accepted key would. */
    private static ActivityController<StreetViewActivity> openLicensed(Intent street) {
        StreetViewStandIns.start();
        StreetViewStandIns.pointSdkAt(RuntimeEnvironment.getApplication());
        ActivityController<StreetViewActivity> controller = Robolectric.buildActivity(StreetViewActivity.class, street).create();
        passLicence((StreetView) controller.get().findViewById(R.id.streetview));
        return controller.start().resume().visible();
    }

    @Test
    public void refusedLicenceShowsTheToast() {
        StreetViewActivity activity = open("V1-0-20140301093002").start().resume().visible().get();
        // Runs the tasks queued on the main looper, so a toast posted after resume has been shown
        // before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceWithoutStationShowsNoData() {
        // With an empty ldid the no-data layout is expected right after visible, with no looper
        // idling and no server.
        StreetViewActivity activity = open("").start().resume().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_act_streetview_nodata).getVisibility());
    }

    @Test
    public void acceptedLicenceLoadsTheStationIntoThePanorama() throws Exception {
        ActivityController<StreetViewActivity> controller = openLicensed(street("V1-0-20140301093002"));
        final StreetView streetView = (StreetView) controller.get().findViewById(R.id.streetview);

        // waitUntil polls until the panorama child becomes visible; reading the current point
        // before that could see a station that has not loaded yet.
        waitUntil(() -> streetView.findViewById(R.id.panorama).getVisibility() == View.VISIBLE);
        // The tolerance of 1e-9 means the loaded point's longitude must equal 103.8301 exactly,
        // not merely lie near it.
        assertEquals(103.8301, streetView.getCurLDPoint().getLongitude(), 1e-9);
        assertEquals(View.GONE, controller.get().findViewById(R.id.rel_act_streetview_nodata).getVisibility());
    }

    /**
     * What a place's street-view button started: with the licence passed, the street view shows
     * the place's own DMI station, its road name above it.
     */
    public static void showsTheStationOf(Intent street, String road, double lon, double lat) throws Exception {
        ActivityController<StreetViewActivity> controller = openLicensed(street);
        final StreetView streetView = (StreetView) controller.get().findViewById(R.id.streetview);
        final TextView roadName = (TextView) streetView.findViewById(R.id.tv_road);
        // The road-name text is the readiness signal here, and the coordinates are read only after
        // it matches the expected road.
        waitUntil(() -> road.equals(roadName.getText().toString()));
        assertEquals(lon, streetView.getCurLDPoint().getLongitude(), 1e-9);
        assertEquals(lat, streetView.getCurLDPoint().getLatitude(), 1e-9);
        // The no-data layout must stay gone, which confirms the intent's ldid led to a station.
        assertEquals(View.GONE, controller.get().findViewById(R.id.rel_act_streetview_nodata).getVisibility());
    }
}
