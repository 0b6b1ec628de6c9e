/*
 * Tests the voice playback of a city's introduction. After hangzhou is saved as the current city
 * and the title 杭州 arrives from AppServerSupport, tapping the play image switches its drawable to
 * pause, and advancing the main looper by two minutes must bring it back to play. The second test
 * leaves the screen mid-playback through pause and stop, returns through restart, start and
 * resume, and expects the play icon again, followed by a fresh playback that also runs to
 * completion.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CityIntroductionActivityTest {

	@Test
	public void storyIsReadAloudToTheEnd() {
		AppServerSupport.start();
		CityModel hangzhou = new CityModel();
		hangzhou.setKey("hangzhou");
		// The city is saved under "currentCity" as well as passed as cityKey, so both sources
		// agree on hangzhou.
		PreferenceHelper.saveObject("currentCity", hangzhou);
		CityIntroductionActivity activity = Robolectric.buildActivity(CityIntroductionActivity.class,
				new Intent().putExtra("cityKey", "hangzhou")).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.text_titlebar_title);
		AppServerSupport.await(() -> "杭州".equals(title.getText().toString()));
		ImageView play = (ImageView) activity.findViewById(R.id.img_voice_action);

		play.performClick();
		// getCreatedFromResId reports which drawable resource the image now shows, so the icon
		// state is read without comparing bitmaps.
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Advances simulated time, not wall time, by two minutes, which runs every main-looper
		// callback due before then, including the end of playback the test expects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void storyIsReadAgainAfterTheScreenWasLeft() {
		AppServerSupport.start();
		CityModel hangzhou = new CityModel();
		hangzhou.setKey("hangzhou");
		PreferenceHelper.saveObject("currentCity", hangzhou);
		ActivityController<CityIntroductionActivity> screen = Robolectric.buildActivity(CityIntroductionActivity.class,
				new Intent().putExtra("cityKey", "hangzhou")).setup();
		CityIntroductionActivity activity = screen.get();
		TextView title = (TextView) activity.findViewById(R.id.text_titlebar_title);
		AppServerSupport.await(() -> "杭州".equals(title.getText().toString()));
		ImageView play = (ImageView) activity.findViewById(R.id.img_voice_action);

		play.performClick();
		// The screen is left while playing; after it returns, the icon must read play, so the
		// earlier playback does not appear to still be running.
		screen.pause().stop();
		screen.restart().start().resume();
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// A second tap must start playback again from that stopped state and show pause.
		play.performClick();
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}
}
