/*
 * Runs the discovery screen with the camera feature and an orientation sensor added to the
 * shadows, and with a fixed city and position. It waits for five place labels in the
 * AbsoluteLayout, checks that a CameraPreview sits in the preview frame, and checks that the first
 * label's width is its name text plus 20dp but at least 44dp. An orientation event must then
 * rotate the container once the compass loop has run. Choosing the first menu entry leaves one
 * label, and tapping it starts BNavigatorActivity with that place as the destination and the set
 * position as the start.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.activity.BNavigatorActivity;
import com.bralazo.here.customview.CameraPreview;
import com.bralazo.here.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowValueAnimator;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DescoverActivityTest {

	/** Animations end at once (as with animations off in the developer options), so the 20 ms compass loop can be run. */
	private static void animationsOff() throws Exception {
		// setDurationScale is not public, so it is reached by reflection; invoking it on null
		// works only because it is static, and a scale of 0 makes every animation duration zero.
		Method scale = ShadowValueAnimator.class.getDeclaredMethod("setDurationScale", float.class);
		scale.setAccessible(true);
		scale.invoke(null, 0f);
	}

	@Test
	public void placesAroundThePositionOverTheCameraTurnWithTheCompassAndLeadToNavigation() throws Exception {
		animationsOff();
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		ScreenSupport.position(30.2460, 120.1510);
		Context app = RuntimeEnvironment.getApplication();
		// The camera feature is flagged as present so that the screen adds the CameraPreview
		// checked below.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Adds an orientation sensor so that getDefaultSensor below returns one and the screen has
		// a sensor to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		DescoverActivity activity = Robolectric.buildActivity(DescoverActivity.class).setup().get();
		AbsoluteLayout container = (AbsoluteLayout) activity.findViewById(R.id.view_container);
		AppServerSupport.await(() -> container.getChildCount() == 5);
		assertTrue(((FrameLayout) activity.findViewById(R.id.camerapreview_fragment_descovey)).getChildAt(0) instanceof CameraPreview);
		View label = container.getChildAt(0);
		TextView name = (TextView) label.findViewById(R.id.view_name);
		assertEquals("西湖", name.getText().toString());
		// Expected width is the name's text width plus 20dp, floored at 44dp: if those come to 40
		// and 88 px, a 30 px name gives max(70, 88) = 88 and a 60 px name gives max(100, 88) =
		// 100.
		int width = (int) Math.max(name.getPaint().measureText("西湖") + SystemUtils.dip2px(20), SystemUtils.dip2px(44));
		assertEquals(width, label.getLayoutParams().width);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {90, 0, 0}).build());
		// 60 ms of looper time covers three turns of the 20 ms compass loop, with animations
		// ending at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		// Any rotation other than 0 (within 0.01) passes; the exact angle is not fixed by this
		// test.
		assertNotEquals(0f, container.getRotation(), 0.01f);

		activity.findViewById(R.id.image_fragment_descovery_menu).performClick();
		activity.findViewById(R.id.image_fragment_descovery_menu_1).performClick(); // 美食
		// The chosen category leaves a single label, so child 0 below is that place.
		AppServerSupport.await(() -> container.getChildCount() == 1);
		container.getChildAt(0).performClick();
		// Idling runs any work the tap posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent navigation = shadowOf(activity).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), navigation.getComponent().getClassName());
		assertEquals("楼外楼", navigation.getStringExtra(BaiduNaviManager.KEY_END_NAME));
		// The start latitude must equal the position set above, 30.2460, so navigation starts from
		// the device position and not from the place.
		assertEquals(30.2460, navigation.getDoubleExtra(BaiduNaviManager.KEY_START_LAT, 0), 1e-6);
	}
}
