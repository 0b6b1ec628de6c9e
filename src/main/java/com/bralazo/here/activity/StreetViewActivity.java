package com.bralazo.here.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.qualelin.truevision.OnNoTrueVisionListener;
import com.qualelin.truevision.StreetView;

/**
 * Street view of a place: extras "address" (the title) and "ldid" (the station to show). The view
 * works only once its licence check has accepted the app key; where there is no street view the
 * "no data" picture shows instead.
 */
public class StreetViewActivity extends BaseActivity {
	/** No key for the street-view licence exists in the project, so the check refuses it. */
	private static final String APP_KEY = "";

	private StreetView streetView;
	private View noDataView;
	private String ldid;

	@Override
	public void initViewFromXML() {
		setContent(R.layout.activity_streetview);
		((TextView) findViewById(R.id.titlebar_text)).setText(getIntent().getStringExtra("address"));
		streetView = (StreetView) findViewById(R.id.streetview);
		noDataView = findViewById(R.id.rel_act_streetview_nodata);
	}

	@Override
	public void initData() {
		ldid = getIntent().getStringExtra("ldid");
	}

	@Override
	public void fillView() {
		if (TextUtils.isEmpty(ldid)) {
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		streetView.init(APP_KEY);
		// The key answer is queued on the main looper before this, so the view is set up (or
		// refused, and loading does nothing) when the station is asked for.
		handler.post(new Runnable() {
			@Override
			public void run() {
				streetView.loadStreetViewByStationId(ldid);
			}
		});
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		streetView.setOnNoTrueVisionListener(new OnNoTrueVisionListener() {
			@Override
			public void noTrueVision(boolean noTrueVision) {
				noDataView.setVisibility(noTrueVision ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		streetView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		streetView.onPause();
	}

	@Override
	protected void onDestroy() {
		streetView.finish();
		super.onDestroy();
	}
}
