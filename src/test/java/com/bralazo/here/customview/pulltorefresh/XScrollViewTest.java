/*
 * Places an XScrollView inside a FrameLayout and gives it a TextView through setView. It checks
 * that the content can be found through the host, and that autoRefresh fires onRefresh once until
 * stopRefresh ends the refresh.
 */
package com.bralazo.here.customview.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XScrollViewTest {

	/**
	 * Count of onRefresh calls made by the listener.
	 */
	private int refreshes;

	@Test
	public void contentIsFoundThroughTheHostAndAutoRefreshRefreshesOnce() {
		FrameLayout host = new FrameLayout(RuntimeEnvironment.getApplication());
		XScrollView scroll = new XScrollView(RuntimeEnvironment.getApplication());
		host.addView(scroll);
		TextView content = new TextView(RuntimeEnvironment.getApplication());
		// The id is arbitrary; it only has to match the lookup below.
		content.setId(0x7f0affff);
		scroll.setView(content);
		// findViewById on the host returns the very same TextView, so setView put the content
		// inside the scroll view's own hierarchy.
		assertSame(content, host.findViewById(0x7f0affff));

		scroll.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
			}
		});
		scroll.autoRefresh();
		// The second call comes while the first refresh is still running and does not call
		// onRefresh.
		scroll.autoRefresh();
		assertEquals(1, refreshes);
		// stopRefresh ends the refresh, so the next autoRefresh counts: refreshes becomes 2.
		scroll.stopRefresh();
		scroll.autoRefresh();
		assertEquals(2, refreshes);
	}
}
