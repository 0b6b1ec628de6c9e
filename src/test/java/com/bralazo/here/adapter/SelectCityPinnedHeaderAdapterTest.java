/*
 * Checks how the city picker's adapter lays out sections. The adapter takes sections of cities
 * plus their letters, and the list it gives contains one header row per section followed by that
 * section's cities. The test checks the section's starting position, the mapping back from a
 * position to its section and offset, and that headers and cities use different view types.
 */
package com.bralazo.here.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralazo.here.models.CityListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectCityPinnedHeaderAdapterTest {

	@Test
	public void eachSectionIsAHeaderRowFollowedByItsCities() {
		List<CityListModel> sections = new Gson().fromJson(
				"[{letter:'b',citys:[{key:'bj',value:'北京'},{key:'bd',value:'保定'}]},"
						+ "{letter:'s',citys:[{key:'sh',value:'上海'},{key:'sz',value:'深圳'},{key:'sy',value:'沈阳'}]}]",
				new TypeToken<List<CityListModel>>() {
				}.getType());
		SelectCityPinnedHeaderAdapter adapter = new SelectCityPinnedHeaderAdapter(RuntimeEnvironment.getApplication(),
				sections, Arrays.asList("b", "s"));

		// Two headers plus 2 + 3 cities gives 7 rows.
		assertEquals(7, adapter.getCount());
		int sHeader = adapter.getCountSectionBefore(1);
		// The first section uses positions 0 to 2: its header and two cities. The second header
		// therefore sits at 3.
		assertEquals(3, sHeader);
		assertTrue(adapter.isSectionHeader(sHeader));
		assertFalse(adapter.isEnabled(sHeader));
		assertEquals(1, adapter.getSectionForPosition(sHeader + 3));
		// Position 6 is the third city of section 1, at zero-based offset 2 within that section.
		assertEquals(2, adapter.getPositionInSectionForPosition(sHeader + 3));
		// headers and cities never share a recycled row (their cells are different classes)
		assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1));
		// Every header shares one view type, whichever section it heads.
		assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(sHeader));
	}
}
