/*
 * Checks TalkaboutAdapter's list handling under Robolectric. refresh is given the same
 * caller-owned list twice while that list keeps growing, and appendToList is then given the same
 * list.
 */
package com.bralazo.here.base;

import static org.junit.Assert.assertEquals;

import com.bralazo.here.adapter.news.TalkaboutAdapter;
import com.bralazo.here.models.CommonMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMyAdapterTest {

	@Test
	public void refreshWithTheCallersOwnGrowingListKeepsEveryRow() {
		TalkaboutAdapter adapter = new TalkaboutAdapter(RuntimeEnvironment.getApplication());
		List<CommonMessageModel> datas = new ArrayList<CommonMessageModel>();
		datas.add(new CommonMessageModel());
		adapter.refresh(datas);
		// as LocalSceneryInfoActivity does: append to its own list, refresh with it again
		datas.add(new CommonMessageModel());
		adapter.refresh(datas);
		assertEquals(2, adapter.getCount());
		datas.add(new CommonMessageModel());
		// The third row was added to the caller's list after the last refresh, yet the count stays
		// 2. The adapter therefore keeps its own rows and does not read through to the caller's
		// list.
		assertEquals(2, adapter.getCount());

		// appendToList adds all three entries of datas after the two rows already held: 2 + 3 = 5.
		adapter.appendToList(datas);
		assertEquals(5, adapter.getList().size());
	}
}
