/*
 * Messages tab with three entries, each of which opens its list screen only through
 * BaseActivity.loginCheck. Click listeners are bound on the inflated layout, and becoming visible
 * sets the host's title bar to titlebar_base with the text "消息".
 */
package com.bralazo.here.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.activity.news.LikeListActivity;
import com.bralazo.here.activity.news.TalkaboutActivity;
import com.bralazo.here.activity.news.ZherHelperListActivity;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.base.BaseFragment;

public class NewsFragment extends BaseFragment implements
		android.view.View.OnClickListener
{

	/**
	 * Shared by the three login callbacks, each of which overwrites it just before starting its
	 * activity.
	 */
	Intent intent = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void initViewFromXML()
	{
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void fillView()
	{

	}

	@Override
	public void initListener()
	{
		// All three entries report to onClick below, which tells them apart by view id.
		getView().findViewById(R.id.view_like).setOnClickListener(this);
		getView().findViewById(R.id.view_zherhelper).setOnClickListener(this);
		getView().findViewById(R.id.view_talkabout).setOnClickListener(this);
	}

	/** fragmeng重新显示时调用该方法 **/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Only the visible transition touches the host's title bar.
		if (isVisibleToUser)
		{
			// 设置TitleBar样式
			setTitleBar(R.layout.titlebar_base);

			((TextView) getActivity().findViewById(R.id.titlebar_text))
					.setText("消息");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Each case casts the host to BaseActivity, so the host must be one; the target activity
		// starts inside ifSuccessThen rather than directly, so loginCheck decides whether it
		// opens.
		case R.id.view_zherhelper:
			((BaseActivity) mActivity).loginCheck(new BaseActivity.LoginSucess()
			{
				@Override
				public void ifSuccessThen()
				{
					intent = new Intent(getActivity(), ZherHelperListActivity.class);
					startActivity(intent);
				}
			});
			break;
		case R.id.view_talkabout:
			((BaseActivity) mActivity).loginCheck(new BaseActivity.LoginSucess()
			{
				@Override
				public void ifSuccessThen()
				{
					intent = new Intent(getActivity(), TalkaboutActivity.class);
					startActivity(intent);
				}
			});
			break;
		case R.id.view_like:
			((BaseActivity) mActivity).loginCheck(new BaseActivity.LoginSucess()
			{
				@Override
				public void ifSuccessThen()
				{
					intent = new Intent(getActivity(), LikeListActivity.class);
					startActivity(intent);
				}
			});
			break;
		}
	}

}
