/*
 * Profile tab that shows the signed-in user's avatar, nick and four counts, plus navigation
 * entries and a logout action. On each resume it reloads the user object and the login flag from
 * PreferenceHelper and draws them with fillView. When logged in, it also requests counts under the
 * action "getMyCount", and on success it stores the MyCount and draws again. Logout clears the
 * stored state and shows the logged-out look. fillView is called from several places and
 * null-checks both views and data, so it can run from any of them.
 */
package com.bralazo.here.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.activity.LoginActivity;
import com.bralazo.here.activity.home.OrderListActivity;
import com.bralazo.here.activity.home.ReceivingAddressListActivity;
import com.bralazo.here.activity.my.MyInfoActivity;
import com.bralazo.here.activity.my.MyMomentActivity;
import com.bralazo.here.activity.my.SetActivity;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.base.BaseFragment;
import com.bralazo.here.models.MyCount;
import com.bralazo.here.models.Userinfo;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.BitmapUtils;
import com.bralazo.here.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class MyFragment extends BaseFragment implements
		android.view.View.OnClickListener
{
	/* 数据 */
	private Userinfo userinfo;
	private MyCount myCount;
	/**
	 * Copy of the stored "islogin" flag, reloaded only in onResume.
	 */
	private boolean islogin;

	/* 控件 */
	private TextView tv_nick, tv_share_count, tv_collect_count,
			tv_comment_count, tv_like_count, logoutTextView;
	private ImageView iv_header;
	/**
	 * Shows default_header while loading, for an empty URI and on failure, caches in memory and on
	 * disc, and crops each loaded bitmap round before setting it; the displayer throws
	 * IllegalArgumentException unless the target wraps an ImageView.
	 */
	public final DisplayImageOptions optionsRoundedCorner = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_header)
			.showImageForEmptyUri(R.drawable.default_header)
			.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new BitmapDisplayer()
			{
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware,
						LoadedFrom loadedFrom)
				{
					if (!(imageAware instanceof ImageViewAware))
						throw new IllegalArgumentException(
								"ImageAware should wrap ImageView. ImageViewAware is expected.");

					imageAware.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
				}
			}).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_my, container, false);
	}

	@Override
	public void initViewFromXML()
	{
		tv_nick = (TextView) getView().findViewById(R.id.tv_nick);
		iv_header = (ImageView) getView().findViewById(R.id.iv_header);
		tv_share_count = (TextView) getView().findViewById(R.id.tv_share_count);
		tv_collect_count = (TextView) getView().findViewById(
				R.id.tv_collect_count);
		tv_comment_count = (TextView) getView().findViewById(
				R.id.tv_comment_count);
		tv_like_count = (TextView) getView().findViewById(R.id.tv_like_count);
		logoutTextView = (TextView) getView().findViewById(R.id.text_logout);
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void fillView()
	{
		// The header and nick are drawn only once the views are bound. The logged-in look needs
		// both the flag and a stored user, so a true flag with no user still shows the default
		// header and "点击登录".
		if (iv_header != null)
		{
			if (islogin && userinfo != null)
			{
				ImageViewLoader.getinstance(MyApplication.getInstance())
						.loadImageFromUrl(iv_header, userinfo.getAvatar(),
								optionsRoundedCorner);
				tv_nick.setText(userinfo.getNick());
				logoutTextView.setVisibility(View.VISIBLE);
			} else
			{
				iv_header.setImageResource(R.drawable.default_header);
				tv_nick.setText("点击登录");
				logoutTextView.setVisibility(View.GONE);
			}
		}

		// Counts are written only after a MyCount has arrived, so a null myCount leaves whatever
		// text the views already hold.
		if (myCount != null && tv_collect_count != null)
		{
			tv_collect_count.setText(myCount.getCollect_count() + "");
			tv_comment_count.setText(myCount.getComment_count() + "");
			tv_like_count.setText(myCount.getLike_count() + "");
			tv_share_count.setText(myCount.getShare_count() + "");
		}
	}

	@Override
	public void initListener()
	{
		getView().findViewById(R.id.view_myinfo).setOnClickListener(this);
		getView().findViewById(R.id.view_set).setOnClickListener(this);
		getView().findViewById(R.id.view_mymoment).setOnClickListener(this);
		getView().findViewById(R.id.view_addmanage).setOnClickListener(this);
		getView().findViewById(R.id.view_ordermanage).setOnClickListener(this);

		logoutTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Logout clears the stored flag, user and token.
				PreferenceHelper.putBoolean("islogin", false);
				// Setting userinfo to null is what makes fillView take the logged-out branch,
				// because the islogin field keeps its value until the next onResume.
				PreferenceHelper.remove("currentUser");
				PreferenceHelper.remove("uid");
				userinfo = null;
				myCount = null;
				// The counts are zeroed here directly because fillView skips the count views once
				// myCount is null.
				tv_collect_count.setText("0");
				tv_comment_count.setText("0");
				tv_like_count.setText("0");
				tv_share_count.setText("0");
				fillView();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.view_myinfo:
			// The profile entry checks the stored flag itself and sends a logged-out user to
			// LoginActivity instead of MyInfoActivity.
			if (PreferenceHelper.getBoolean("islogin", false))
			{
				intent = new Intent(getActivity(), MyInfoActivity.class);
				startActivity(intent);
			} else
			{
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.view_set:
			intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		// My moments goes through BaseActivity.loginCheck, and its activity opens from the
		// ifSuccessThen callback; the settings, address and order entries open without any login
		// check.
		case R.id.view_mymoment:
			((BaseActivity) mActivity).loginCheck(new BaseActivity.LoginSucess()
			{
				@Override
				public void ifSuccessThen()
				{
					Intent intent = new Intent(getActivity(),
							MyMomentActivity.class);
					startActivity(intent);
				}
			});
			break;
		case R.id.view_addmanage:
			intent = new Intent(getActivity(),
					ReceivingAddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.view_ordermanage:
			intent = new Intent(getActivity(), OrderListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Skipped while detached; otherwise state is reloaded on every resume, so anything stored
		// while another screen was on top shows up on return.
		if (getActivity() != null)
		{
			userinfo = (Userinfo) PreferenceHelper.readObject("currentUser");
			islogin = PreferenceHelper.getBoolean("islogin", false);
			fillView();

			// Counts are fetched only for a logged-in user, and the result comes back through
			// handleActionSuccess under the same action name.
			if (islogin)
			{
				provider.getMyCount("getMyCount");
			}
		}
	}

	/** fragmeng重新显示时调用该方法 **/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible changes the host's title bar, to titlebar_base with the text "我的";
		// becoming hidden leaves it as it is.
		if (isVisibleToUser)
		{
			// 设置TitleBar样式
			setTitleBar(R.layout.titlebar_base);

			((TextView) getActivity().findViewById(R.id.titlebar_text))
					.setText("我的");
		}
	}

	/** Action成功处理 **/
	@Override
	public void handleActionSuccess(String actionName, Object object)
	{
		super.handleActionSuccess(actionName, object);
		if ("getMyCount".equals(actionName))
		{
			myCount = (MyCount) object;
			fillView();
		}
	}

	/** Action异常处理 **/
	@Override
	public void handleActionError(String actionName, Object object)
	{
		// Only the count request skips the base error handling; every other action name goes to
		// super.
		if ("getMyCount".equals(actionName))
		{
			// errors of the count request are ignored
		} else
		{
			super.handleActionError(actionName, object);
		}
	}
}
