/*
 * Signs in, opens the comments of type 6, id 1, sends a comment, and checks that the list grows by
 * one row. It also checks that going back returns result code 11 with a totalcount equal to the
 * comment rows.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonCommentsActivityTest {

	@Test
	public void sentCommentIsListedAndCounted() {
		AppServerSupport.start();
		PreferenceHelper.putBoolean("islogin", true);
		PreferenceHelper.putString("uid", "u1");
		CommonCommentsActivity activity = Robolectric.buildActivity(CommonCommentsActivity.class,
				new Intent().putExtra("type", "6").putExtra("id", "1")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_act_commoncomment);
		// The adapter count includes header and footer views, so only a count above those shows
		// loaded comments.
		AppServerSupport.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int before = list.getAdapter().getCount();

		((EditText) activity.findViewById(R.id.edit_act_cc_content)).setText("湖边骑车很舒服");
		activity.findViewById(R.id.text_act_commoncoment_send).performClick();
		// The sent comment must appear as exactly one new row.
		AppServerSupport.await(() -> list.getAdapter().getCount() == before + 1);

		activity.findViewById(R.id.titlebar_back).performClick();
		assertEquals(11, shadowOf(activity).getResultCode());
		// For example, with 1 header, 1 footer and 6 rows after sending, totalcount must be 6 − 1
		// − 1 = 4.
		assertEquals(before + 1 - list.getHeaderViewsCount() - list.getFooterViewsCount(),
				shadowOf(activity).getResultIntent().getIntExtra("totalcount", -1));
	}
}
