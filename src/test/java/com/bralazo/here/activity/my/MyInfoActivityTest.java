/*
 * Covers the profile screen's edit mode: setting an avatar from the camera, a gallery pick that
 * yields no image, and changing the nickname. Before each test, setUp signs u1 in, stores a cached
 * user with an empty avatar, opens the screen and switches to edit mode. The photo helper writes a
 * real 400×300 JPEG where the screen expects the captured or cropped picture. The photo steps hand
 * the screen intents and results by hand, in the order the camera, cropper and gallery would.
 * EmptyPicker serves the gallery pick as a content provider whose query finds no row.
 */
package com.bralazo.here.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.models.Userinfo;
import com.bralazo.here.utils.PreferenceHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	private MyInfoActivity activity;

	@Before
	public void setUp() {
		AppServerSupport.start();
		ScreenSupport.signIn("u1");
		// The cached user starts with an empty avatar, so any non-empty avatar later must come
		// from the upload.
		PreferenceHelper.saveObject("currentUser", new Gson().fromJson("{\"uid\":\"u1\",\"nick\":\"这儿小编\",\"avatar\":\"\"}", Userinfo.class));
		activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		activity.findViewById(R.id.titlebar_right_text).performClick(); // 编辑
	}

	/**
	 * Creates missing parent directories and writes an all-black RGB JPEG. An existing file at the
	 * path is replaced.
	 */
	private static void photo(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
	}

	@Test
	public void cameraPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
		// Reports external storage as mounted, so the screen will start the camera for a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.iv_header).performClick();
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.parentView);
		for (int i = 0; i < items.getChildCount(); i++) {
			// The dialog's choices are told apart by their Integer tags; tag 1 is the camera
			// choice.
			if (Integer.valueOf(1).equals(items.getChildAt(i).getTag())) {
				items.getChildAt(i).performClick(); // 现在拍摄
			}
		}
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file must exist before the camera result arrives, since the screen reads it from
		// this path.
		photo(MyApplication.picTempPath);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request asks for a 300-pixel-wide output.
		assertEquals(300, crop.getIntExtra("outputX", 0));
		// The cropper writes to the same temporary path, so the file is written again before the
		// crop result.
		photo(MyApplication.picTempPath);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null); // return-data off: no intent back
		// The avatar field of the cached user is updated only after the upload has returned the
		// file's address.
		AppServerSupport.await(() -> ((Userinfo) PreferenceHelper.readObject("currentUser")).getAvatar().contains("/files/avatar_u1_"));
	}

	/** A picker whose picked item is gone: its query finds no row. */
	public static class EmptyPicker extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has the requested columns but no rows, so any lookup of the picked item
			// finds nothing.
			return new MatrixCursor(projection);
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPickWithoutARowAsksAgain() {
		// Registers the provider under the authority picker, which the result URI below uses.
		Robolectric.setupContentProvider(EmptyPicker.class, "picker");
		activity.findViewById(R.id.iv_header).performClick();
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.parentView);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Tag 0 is the gallery choice.
			if (Integer.valueOf(0).equals(items.getChildAt(i).getTag())) {
				items.getChildAt(i).performClick(); // 选取相册图片
			}
		}
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/images/7")));
		assertEquals("未获取到图片,请从图库选取", ShadowToast.getTextOfLatestToast());
		// With no image found, the screen must not go on to start a crop.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void nicknameIsChangedOnTheServerAndShown() {
		activity.findViewById(R.id.view_nick).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		UserNameModifyActivity modify = Robolectric.buildActivity(UserNameModifyActivity.class, started).setup().get();
		EditText name = (EditText) modify.findViewById(R.id.et_content);
		// The modify screen opens prefilled with the current nickname.
		assertEquals("这儿小编", name.getText().toString());
		name.setText("小编二号");
		shadowOf(modify).setCurrentFocus(name); // the field being typed in
		modify.findViewById(R.id.titlebar_right_text).performClick();
		AppServerSupport.await(modify::isFinishing);
		// Feeds the modify screen's result back to the profile screen, which then shows and caches
		// the new name.
		shadowOf(activity).receiveResult(started, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("小编二号", ((TextView) activity.findViewById(R.id.tv_nick)).getText().toString());
		assertEquals("小编二号", ((Userinfo) PreferenceHelper.readObject("currentUser")).getNick());
		// Logging in again returns the saved profile, which shows the change reached the server.
		assertTrue(ScreenSupport.call("/login.htm", "tel", "13800000001", "pwd", "123456").contains("小编二号"));
		ScreenSupport.call("/info_update.htm", "token", "u1", "name", "这儿小编"); // as seeded, for other tests
	}
}
