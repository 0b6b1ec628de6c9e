/*
 * Runs DataProvider against AppServer, with HOST pointed at the address that AppServer.start
 * returns. Each request reports through one HttpActionHandle that files success and error payloads
 * by request name, and await pumps the main looper until that name shows up. The tests cover the
 * city list, zone paging and detail, registration and login, comments, and avatar upload through
 * ImageUpLoader. Register must run first wherever a logged-in user is needed.
 */
package com.bralazo.here.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.net.ImageUpLoader;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.models.CommentsList;
import com.bralazo.here.models.CommonItemMode;
import com.bralazo.here.models.GetCityListModel;
import com.bralazo.here.models.Userinfo;
import com.bralazo.here.models.ZoneDetail;
import com.bralazo.here.utils.PreferenceHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.appserver.AppServer;

/** DataProvider against the stand-in server (stubs/server): requests go out and parsed data reaches the handle. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	/**
	 * Success payloads keyed by request name; await removes entries as it reads them.
	 */
	private final Map<String, Object> success = new HashMap<String, Object>();
	/**
	 * Error payloads keyed by request name; they are never removed, so a name that failed once
	 * stays failed for the rest of the test.
	 */
	private final Map<String, Object> error = new HashMap<String, Object>();
	/**
	 * Start and finish callbacks are ignored; only the outcome is recorded.
	 */
	private final HttpActionHandle handle = new HttpActionHandle() {
		public void handleActionStart(String name, Object o) {
		}

		public void handleActionFinish(String name, Object o) {
		}

		public void handleActionSuccess(String name, Object o) {
			success.put(name, o);
		}

		public void handleActionError(String name, Object o) {
			error.put(name, o);
		}
	};
	private DataProvider provider;

	@Before
	public void setUp() {
		// Every request URL is built from HOST, so it must be set before any request is made.
		DataProvider.HOST = AppServer.start();
		CityModel city = new CityModel();
		city.setKey("hangzhou");
		city.setValue("杭州");
		// The current city is stored before the provider is created, since requests may read it
		// from preferences.
		PreferenceHelper.saveObject("currentCity", city);
		provider = new DataProvider(RuntimeEnvironment.getApplication(), handle);
	}

	/** Runs the main looper until the request named flag has answered; returns its success payload. */
	private Object await(String flag) throws InterruptedException {
		// Gives up after at most 1000 rounds of 10 ms, about 10 s. Each round runs the tasks
		// posted to the main looper, where the handle's callbacks are delivered.
		for (int i = 0; i < 1000 && !success.containsKey(flag) && !error.containsKey(flag); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A recorded error fails the test with its payload in the message, before the missing
		// success is reported.
		assertFalse(flag + " failed: " + error.get(flag), error.containsKey(flag));
		assertTrue(flag + " got no answer", success.containsKey(flag));
		// remove clears the entry so that the same name can be awaited again later in a test.
		return success.remove(flag);
	}

	private String register() throws InterruptedException {
		// "139" followed by an 8-digit number from 10000000 up to 99999998 gives an 11-digit phone
		// number. For example, a random value of 0.5 gives 10000000 + 44999999, so the number is
		// 13954999999.
		String tel = "139" + (10000000 + (int) (Math.random() * 89999999));
		provider.getQCode(tel);
		await("getQCode");
		// Registration uses the verification code found in the system property named after the
		// number.
		provider.register(tel, "secret", System.getProperty("appserver.sms." + tel));
		await("register");
		return tel;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void citiesZonePagesAndZoneDetail() throws Exception {
		provider.getCityList();
		GetCityListModel cities = (GetCityListModel) await("getCityList");
		assertEquals("杭州", cities.getRecommended_result().get(0).getValue());

		// Asks for the first page of 2 zones, starting from stamp "0" in the "new" direction.
		provider.getZoneList(2, "0", "new", "hot", "getZoneList_new");
		List<CommonItemMode> first = (List<CommonItemMode>) await("getZoneList_new");
		assertEquals(2, first.size());
		// The next page starts from the stamp of the last zone on the first page and pages "old".
		provider.getZoneList(2, first.get(1).getStampid(), "old", "hot", "getZoneList_more");
		List<CommonItemMode> next = (List<CommonItemMode>) await("getZoneList_more");
		assertEquals(2, next.size());
		// Pages don't overlap: the first zone of page two differs from the last zone of page one.
		assertNotEquals(first.get(1).getZoneid(), next.get(0).getZoneid());

		// The int zone id is turned into the String the call takes by appending "".
		provider.getZoneDetail(first.get(0).getZoneid() + "");
		ZoneDetail zone = (ZoneDetail) await("getZoneDetail");
		assertEquals(first.get(0).getTitle(), zone.getTitle());
		assertFalse(zone.getSpots().isEmpty());
		assertEquals("6", zone.getCommonDetailDate().getType());
	}

	@Test
	public void registerThenLoginAndWrongPassword() throws Exception {
		String tel = register();
		// Registration alone leaves the islogin flag set.
		assertTrue(PreferenceHelper.getBoolean("islogin", false));

		provider.login(tel, "secret", "1", "", "", "");
		assertEquals("ok", await("login"));
		// After login, the saved uid preference equals the uid of the currentUser stored in
		// preferences.
		assertEquals(((Userinfo) PreferenceHelper.readObject("currentUser")).getUid(), PreferenceHelper.getString("uid", ""));

		provider.login(tel, "wrong", "1", "", "", "");
		// The test polls for the error directly, because await would fail as soon as the error is
		// recorded.
		for (int i = 0; i < 1000 && !error.containsKey("login"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("手机号或密码错误", error.get("login"));
	}

	@Test
	public void sentCommentIsReadBack() throws Exception {
		register();
		// Registration comes first, because sending a comment expects a logged-in user.
		provider.sendComment("6", "湖边的柳树发芽了", "1");
		await("sendComment");

		// The first page, up to 20 comments, newest first; the comment just sent is at index 0.
		provider.getCommentList("6", "0", "new", "1", 20, "getCommentList_new");
		CommentsList comments = (CommentsList) await("getCommentList_new");
		assertEquals("湖边的柳树发芽了", comments.getResult().get(0).getTitle());
		assertEquals(((Userinfo) PreferenceHelper.readObject("currentUser")).getNick(), comments.getResult().get(0).getNick());
		// The total count equals the rows returned, so every comment fits in this one page.
		assertEquals(comments.getResult().size(), comments.getTotalcount());
	}

	@Test
	public void avatarUploadChangesTheUser() throws Exception {
		register();
		File picture = File.createTempFile("avatar", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		Map<String, String> map = new HashMap<String, String>();
		// The upload carries the stored uid as its token field.
		map.put("token", PreferenceHelper.getString("uid", ""));
		new ImageUpLoader(RuntimeEnvironment.getApplication(), handle).uploadImage(DataProvider.getUrl(DataProvider.AVATARUPDATE), "avatar", picture, map);
		// The upload's success payload is a JSON string, parsed here into Userinfo.
		Userinfo user = new Gson().fromJson((String) await("uploadImage"), Userinfo.class);
		assertTrue(user.getAvatar().startsWith(DataProvider.HOST + "/files/"));
	}
}
