/*
 * Base fragment that follows the BaseActivity pattern. onCreate builds the data provider and runs
 * initData, onActivityCreated runs the view hooks, and the request and loading-dialog helpers work
 * the same way with the host activity as context. Title bar calls are forwarded to the host, which
 * must be a BaseActivity or the casts fail. handler passes its messages to the overridable
 * handleMessage hook.
 */
package com.bralazo.here.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bralazo.here.R;
import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.interf.ViewInit;
import com.bralazo.here.net.HttpRequestProvider;
import com.bralazo.here.provider.DataProvider;
import com.bralazo.here.utils.DialogUtils;

public abstract class BaseFragment extends Fragment implements ViewInit, HttpActionHandle{

	protected DataProvider provider;
	protected FrameLayout titleBar;
	
	public Dialog loadingDialog;

	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			BaseFragment.this.handleMessage(msg);
		};
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewFromXML();
		// Views are set up only from here, so view work belongs in these hooks and not in
		// initData, which already ran in onCreate.
		fillCacheData();
		fillView();
		initListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		provider = new DataProvider(getActivity(), this);
		initData();
        // A detached container that a subclass can fill and then hand to the host with
        // setTitleBar().
        titleBar= new FrameLayout(this.getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for subclasses; set before onCreate runs.
		this.mActivity = activity;
	}

	protected void fillCacheData() {

	}

	protected void handleMessage(Message msg) {
	}

	protected void hideTitleBar() {
		((BaseActivity) getActivity()).hideTitleBar();
	}
	public void showTitleBar() {
		((BaseActivity) getActivity()).showTitleBar();
	}

	public void setTitleBar() {
		((BaseActivity) getActivity()).setTitleBar(titleBar);
	}
	public void setTitleBar(int layoutResID) {
		((BaseActivity) getActivity()).setTitleBar(layoutResID);
	}

	protected Activity mActivity;
	@Override
	public void handleActionError(String actionName, Object object) {
		// Skips the toast once the fragment has no activity, since the toast needs it as context.
		if (getActivity() != null) {
			showToast("" + object);
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {

	}

	@Override
	public void handleActionStart(String actionName, Object object) {

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {

	}
	
	@Override
	public void onDetach() {
		// Pending requests are cancelled when the fragment leaves its activity.
		cancleAllRequest();
		super.onDestroyView();
	}
	
	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.text_loading));
	}

	public void showLoadingDialog(String loadingStr) {
		dismissDialog();
		loadingDialog = loadingDialog = DialogUtils.showLoadingDialog(getActivity(), loadingStr);
	}
	
	public void dismissDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {

			}
		}

	}
	
	public void cancleAllRequest() {
		try {
			HttpRequestProvider client = new HttpRequestProvider(getActivity(), this, "");
			client.cancleAllRequest();
		} catch (Exception e) {

		}
	}

	public void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
	}
}
