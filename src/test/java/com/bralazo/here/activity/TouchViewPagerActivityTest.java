/*
 * Checks that TouchViewPagerActivity, started with an image URL list and an index, opens its pager
 * on that index and titles the page as its one-based position over the count.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bralazo.here.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TouchViewPagerActivityTest {

	@Test
	public void opensAtTheTappedPicture() {
		// Three URLs with index 1 give a pager of 3 pages sitting on page 1, and a title of 1 + 1
		// = 2 over 3, which reads "2/3".
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png"));
		TouchViewPagerActivity activity = Robolectric.buildActivity(TouchViewPagerActivity.class,
				new Intent().putExtra("index", 1).putExtra("imageUrlList", urls)).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_activity_touchviewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", ((TextView) activity.findViewById(R.id.titlebar_text)).getText().toString());
	}
}
