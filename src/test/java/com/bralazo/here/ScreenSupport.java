package com.bralazo.here;

import android.location.Location;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.provider.DataProvider;
import com.bralazo.here.utils.PreferenceHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Sign-in, city, position and list helpers for the screen tests (against the in-process server replacement). */
public final class ScreenSupport {
	private ScreenSupport() {
	}

	public static void signIn(String uid) {
		PreferenceHelper.putBoolean("islogin", true);
		PreferenceHelper.putString("uid", uid);
	}

	public static void city(String key) {
		CityModel city = new CityModel();
		city.setKey(key);
		PreferenceHelper.saveObject("currentCity", city);
	}

	/** A fix as MainActivity stores it. */
	public static void position(double lat, double lon) {
		Location fix = new Location("gps");
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		MyApplication.setLocalPosition(new BDLocation(fix, null));
	}

	/** The list's own adapter, without the pull header and load-more footer. */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Taps row i (counted without the header) as the list reports it. */
	public static void tapRow(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** Taps the load-more footer. */
	public static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** A request straight to the server replacement (to prepare data); returns the body. */
	public static String call(String path, String... keyValues) {
		try {
			StringBuilder url = new StringBuilder(DataProvider.HOST).append(path).append('?');
			for (int i = 0; i < keyValues.length; i += 2) {
				url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
