/*
 * Opens a moment with gandongid 1, waits for its signature text to fill, checks that text and the
 * author's nickname, then checks that tapping the picture starts TouchViewPagerActivity with the
 * moment's two image URLs under imageUrlList.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.TouchViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveMomentDetailActivityTest {

	@Test
	public void momentShowsAndOpensItsPictures() {
		AppServerSupport.start();
		MoveMomentDetailActivity activity = Robolectric.buildActivity(MoveMomentDetailActivity.class,
				new Intent().putExtra("gandongid", "1")).setup().get();
		TextView sign = (TextView) activity.findViewById(R.id.text_act_gdd_sign);
		// Any non-empty text ends the wait; the exact text is asserted next, so a wrong response
		// fails there instead of timing out.
		AppServerSupport.await(() -> sign.getText().length() > 0);
		assertEquals("断桥上等来了一场雪，整座城都安静了。", sign.getText().toString());
		assertEquals("这儿小编", ((TextView) activity.findViewById(R.id.text_act_gdd_nick)).getText().toString());

		activity.findViewById(R.id.img_act_movemomentdetail).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouchViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		// Only the list size is checked here; the pager's handling of the list is covered in
		// TouchViewPagerActivityTest.
		assertEquals(2, ((List<?>) viewer.getSerializableExtra("imageUrlList")).size());
	}
}
