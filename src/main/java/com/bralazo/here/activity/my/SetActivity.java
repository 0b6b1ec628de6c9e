/*
 * Settings screen that shows the installed version name and the size of the image cache folder,
 * and sends taps on its rows to an update check, the about and feedback screens, or a confirmed
 * cache wipe. The BaseActivity hooks first lay out and look up the views, then fill them from
 * package info and the cache folder, then attach one click handler that dispatches on the tapped
 * view's id. The cache size label is measured once in fillView and is only blanked after a wipe,
 * never measured again.
 */
package com.bralazo.here.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.here.Constants;
import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.MyDialog;
import com.bralazo.here.utils.FileUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Both views are looked up in initViewFromXML and must be set before fillView writes to them.
	 */
	TextView tv_version,clearcacheTextView;
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_set);
		TextView tv_title = (TextView) findViewById(R.id.titlebar_text);
		tv_title.setText("设置");

		tv_version = (TextView) findViewById(R.id.tv_version);
		
		clearcacheTextView = (TextView) findViewById(R.id.tv_clearcache);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
		tv_version.setText("版本：" + getVersion());
		
		// The size covers the whole ImageCachePath folder; FileUtils turns the raw number into
		// display text.
		long size = FileUtils.getFolderSize(new File(Constants.ImageCachePath));
		String sizeString = FileUtils.getFormatSize(size);
		clearcacheTextView.setText(sizeString);
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		findViewById(R.id.view_set).setOnClickListener(this);
		findViewById(R.id.view_about).setOnClickListener(this);
		findViewById(R.id.view_feedback).setOnClickListener(this);
		findViewById(R.id.view_clear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_set:
			// The listener is registered before forceUpdate so that this manual check reports its
			// result here; any status other than 0, 1 or 3 shows nothing.
			UpdateConfig.setDebug(true);
			// Lets the check run on any network, not only on Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SetActivity.this,
								updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(SetActivity.this, "已经是最新版本了！",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(SetActivity.this, "请求超时",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.view_about:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.view_feedback:
			Intent intent2 = new Intent(this, FeedbackActivity.class);
			startActivity(intent2);
			break;
		case R.id.view_clear:
			MyDialog.Builder builder = new MyDialog.Builder(this);
			builder.setMessage("清除图片缓存？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SetActivity.this.showLoadingDialog("缓存清理中");
							// The folder is deleted inline, between showing and dismissing the
							// loading dialog, so the dialog stays up only while this call runs.
							FileUtils.deleteFolderFile(Constants.ImageCachePath, false);
							SetActivity.this.dismissDialog();
							// The label is cleared rather than measured again after the deletion.
							SetActivity.this.clearcacheTextView.setText("");
						}
					});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			MyDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case R.id.titlebar_back:
			finish();
			break;
		}
	}

	/**
	 * 获取版本号
	 */
	public String getVersion() {
		// Stays empty if the package lookup throws, so the version label then shows only its
		// prefix.
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
