/*
 * Checks the first-start guide and the later skipping of it. The guide has three pages; on the
 * last page the dot row hides and an animated start button appears. Tapping that button opens
 * MainActivity, clears the isfrist preference and finishes. Once isfrist is false, a new
 * LaunchActivity goes to MainActivity at once.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bralazo.here.R;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void guideEndsInTheMainScreen() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_launch_viewpager);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.activity_launch_dotlinear);
		View start = activity.findViewById(R.id.text_launcher_start);
		// Three pages but only two dots, and the start button is hidden until the last page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(View.GONE, start.getVisibility());

		// Page index 2 is the last of the three, where the dots give way to the start button.
		pager.setCurrentItem(2);
		assertEquals(View.GONE, dots.getVisibility());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertNotNull(start.getAnimation());

		start.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Defaulting to true makes the assertion fail unless the tap actually stored false.
		assertFalse(PreferenceHelper.getBoolean("isfrist", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterStartsSkipTheGuide() {
		LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertNull(shadowOf(first).getNextStartedActivity()); // the first start keeps the guide
		// Only with isfrist stored as false does the next start skip the guide.
		PreferenceHelper.putBoolean("isfrist", false);

		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
