/*
 * Checks that the order list and order detail screens open with no extras and no running app
 * server, and that neither closes itself straight away.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	@Test
	public void orderListAndDetailOpenAsGiven() {
		assertFalse(Robolectric.buildActivity(OrderListActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(OrderDetailActivity.class).setup().get().isFinishing());
	}
}
