/*
 * Gives detail screens a shared frame: subclasses inflate their own body into the content area and
 * hand the loaded record to fillCommonDetailDate. The like, collect, share and comment controls do
 * nothing until that record exists. Like and collect first pass a login check and send the
 * opposite of the current flag; they change the shown state only when handleActionSuccess reports
 * the action. Comment totals come back from the comments screen through onActivityResult.
 */
package com.bralazo.here.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.models.CommonDetailDate;

/**
 * 详情页基类：标题栏（返回、收藏、分享）、内容区、底部喜欢与评论
 */
public abstract class CommonBaseDetailActivity extends BaseActivity {

	private LinearLayout contentLayout;
	private TextView titleTextView, likeTextView, commentTextView;
	private ImageView likeImageView, collectImageView;
	/**
	 * Null until fillCommonDetailDate runs; the click handlers return early while it is null.
	 */
	private CommonDetailDate mDetailDate;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_detailbase);
		setContent(R.layout.activity_deatilbase);
		contentLayout = (LinearLayout) findViewById(R.id.lin_common_deatil_content);
		titleTextView = (TextView) findViewById(R.id.text_titlebar_title);
		collectImageView = (ImageView) findViewById(R.id.img_titlebar_collection);
		likeImageView = (ImageView) findViewById(R.id.img_buttom_like);
		likeTextView = (TextView) findViewById(R.id.text_buttom_like);
		commentTextView = (TextView) findViewById(R.id.text_buttom_comment);
	}

	protected void setDetailContent(int layoutResID) {
		// Inflates into contentLayout and attaches to it, so initViewFromXML must have run first.
		LayoutInflater.from(this).inflate(layoutResID, contentLayout);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.img_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailDate == null)
					return;
				loginCheck(new LoginSucess() {
					@Override
					public void ifSuccessThen() {
						// Sends "0" to undo when already collected and "1" otherwise. The icon and
						// flag change only after handleActionSuccess reports collectAction.
						provider.collectAction(mDetailDate.getId(), mDetailDate.getType(), mDetailDate.isIscollect() ? "0" : "1");
					}
				});
			}
		});
		findViewById(R.id.linear_buttom_like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailDate == null)
					return;
				loginCheck(new LoginSucess() {
					@Override
					public void ifSuccessThen() {
						provider.likeAction(mDetailDate.getId(), mDetailDate.getType(), mDetailDate.isIslike() ? "0" : "1");
					}
				});
			}
		});
		findViewById(R.id.img_titlebar_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailDate != null)
					showShareDialog();
			}
		});
		findViewById(R.id.linear_buttom_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailDate == null)
					return;
				Intent intent = new Intent(CommonBaseDetailActivity.this, CommonCommentsActivity.class);
				intent.putExtra("type", mDetailDate.getType());
				intent.putExtra("id", mDetailDate.getId());
				// Request code 11; the result is read in onActivityResult.
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * 详情数据返回后调用：保存类型与编号，显示喜欢、收藏、评论状态，准备分享内容
	 */
	protected void fillCommonDetailDate(CommonDetailDate detailDate) {
		mDetailDate = detailDate;
		showCommonState();
		// A null share title or picture becomes an empty string; the third share argument is
		// always empty.
		setShareData(textOf(detailDate.getShare_title()), textOf(detailDate.getShare_pic()), "");
	}

	private void showCommonState() {
		likeImageView.setImageResource(mDetailDate.isIslike() ? R.drawable.buttom_like_press : R.drawable.buttom_like);
		likeTextView.setText(mDetailDate.getCount_like() + "");
		commentTextView.setText(mDetailDate.getCount_comment() + "");
		collectImageView.setImageResource(mDetailDate.isIscollect() ? R.drawable.title_collection_press : R.drawable.title_collection);
	}

	private static String textOf(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("likeAction".equals(actionName)) {
			// The count moves before the flag flips, so a liked item with 5 likes goes to 4 and
			// becomes unliked.
			mDetailDate.setCount_like(mDetailDate.getCount_like() + (mDetailDate.isIslike() ? -1 : 1));
			mDetailDate.setIslike(!mDetailDate.isIslike());
			showCommonState();
		} else if ("collectAction".equals(actionName)) {
			mDetailDate.setCount_collect(mDetailDate.getCount_collect() + (mDetailDate.isIscollect() ? -1 : 1));
			mDetailDate.setIscollect(!mDetailDate.isIscollect());
			showCommonState();
			// The toast text is chosen from the flag just flipped, so it reports either a collect
			// or an undo.
			showToast(mDetailDate.isIscollect() ? "收藏成功" : "已取消收藏");
		} else if ("shareClick".equals(actionName)) {
			// Only the stored share count changes; showCommonState does not display it.
			mDetailDate.setCount_share(mDetailDate.getCount_share() + 1);
		}
	}

	/**
	 * 分享成功后通知服务器（sns 为平台名）
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean result = super.handleMessage(msg);
		// Reports a completed share through provider, for share actions only, with the platform's
		// name taken from the message object.
		if (msg.arg1 == MSG_SHARE_COMPLETE && msg.arg2 == Platform.ACTION_SHARE && mDetailDate != null) {
			provider.shareClick(mDetailDate.getType(), ((Platform) msg.obj).getName(), mDetailDate.getId());
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 11 && data != null && mDetailDate != null) {
			// Takes totalcount from the result, keeping the current count if the extra is absent.
			mDetailDate.setCount_comment(data.getIntExtra("totalcount", mDetailDate.getCount_comment()));
			showCommonState();
		}
	}
}
