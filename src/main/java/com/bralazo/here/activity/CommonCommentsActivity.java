/*
 * Shows the paged list of comments for the item named by the "type" and "id" extras of the
 * starting intent, and lets the user post a new one. Every request goes through provider under an
 * action name, and the reply comes back to handleActionSuccess and handleActionFinish, which
 * branch on that name. Pull-to-refresh loads the newest page, and load-more asks for older
 * comments using the last loaded item's stampid. The total count from the latest first page is
 * handed back as a result extra when the screen is left.
 */
package com.bralazo.here.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.here.R;
import com.bralazo.here.adapter.home.CommentsAdapter;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommentListItem;
import com.bralazo.here.models.CommentsList;

import java.util.List;

/**
 * 所有评论页
 */

public class CommonCommentsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageView backImageView;
	private XListView listview;
	private EditText sendEditText;
	private TextView sendTextView;
	private CommentsAdapter adapter;
	/**
	 * Sent as the page size with every list request; a reply shorter than this means there are no
	 * older comments left to load.
	 */
	private int pagesize = 20;
	/**
	 * Set only from the first-page reply, so it reflects the latest refresh and not the pages
	 * loaded afterwards.
	 */
	private int totalcount;
	/**
	 * Both values are passed unchanged into every list and send request.
	 */
	private String mType;
	private String mId;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_commoncomment);
		listview = (XListView) findViewById(R.id.list_act_commoncomment);
		((TextView) findViewById(R.id.titlebar_text)).setText("所有评论");
		backImageView = (ImageView) findViewById(R.id.titlebar_back);
		sendEditText = (EditText) findViewById(R.id.edit_act_cc_content);
		sendTextView = (TextView) findViewById(R.id.text_act_commoncoment_send);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		// Older comments are loaded only when the user pulls up, not automatically on reaching the
		// end of the list.
		listview.setAutoLoadEnable(false);
		listview.setXListViewListener(this);
	}

	@Override
	public void initData() {
		mType = getIntent().getExtras().getString("type");
		mId = getIntent().getExtras().getString("id");
		// This only sends the request; the list is filled later, when handleActionSuccess receives
		// the getCommentList_new reply.
		onRefresh();
		adapter = new CommentsAdapter(this);
	}

	@Override
	public void fillView() {
		listview.setAdapter(adapter);
	}

	@Override
	public void onPanelOpened(View panel) {
		Intent intent = getIntent();
		intent.putExtra("totalcount", totalcount);
		// The same result code and totalcount extra as the back button, so the caller gets the
		// count whichever way the screen is left.
		this.setResult(11, intent);
		super.onPanelOpened(panel);
	}

	@Override
	public void initListener() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("totalcount", totalcount);
				setResult(11, intent);
				finish();
			}
		});
		sendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty and is rejected before any login check.
				if (sendEditText.getText().toString().trim().equals("")) {
					Toast.makeText(CommonCommentsActivity.this, "评论内容不能为空",
							2000).show();
				} else {
					loginCheck(new LoginSucess() {
						@Override
						public void ifSuccessThen() {
							provider.sendComment(mType, sendEditText.getText()
									.toString().trim(), mId);
							// The text has already been read into the request, so the field can be
							// cleared at once.
							sendEditText.setText("");
							// Stays disabled until the sendComment request finishes, so repeated
							// taps cannot post the same comment twice.
							sendTextView.setEnabled(false);
						}
					});
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Cursor "0" with direction "new" asks for the newest page; the last argument is the
		// action name the reply comes back under.
		provider.getCommentList(mType, "0", "new", mId, pagesize,
				"getCommentList_new");
	}

	@Override
	public void onLoadMore() {
		String stampid = "0";
		// Example: with 20 items loaded, the stampid of item 19 is sent to ask for comments older
		// than it; with an empty list the cursor falls back to "0".
		if (!adapter.getList().isEmpty()) {
			stampid = ((CommentListItem) adapter.getList()
					.get(adapter.getList().size() - 1))
					.getStampid()
					+ "";
		}
		provider.getCommentList(mType, stampid, "old", mId, pagesize,
				"getCommentList_old");
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Re-enables the send button or stops the matching pull indicator for whichever request
		// ended.
		if (actionName.equals("sendComment")) {
			sendTextView.setEnabled(true);
		} else if ("getCommentList_new".equals(actionName)) {
			listview.stopRefresh();
		} else if ("getCommentList_old".equals(actionName)) {
			listview.stopLoadMore();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("sendComment")) {
			// A posted comment is shown by reloading the list from the top.
			onRefresh();
		} else if ("getCommentList_new".equals(actionName)) {
			CommentsList commentsList = (CommentsList) object;
			List<CommentListItem> tempList = commentsList.getResult();
			totalcount = commentsList.getTotalcount();
			if (tempList != null) {
				adapter.refresh(tempList);
				// Example with pagesize 20: a page of 13 items turns load-more off, while a full
				// page of 20 turns it back on, even if the next page is empty.
				if (tempList.size() < pagesize) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}
		} else if ("getCommentList_old".equals(actionName)) {
			CommentsList commentsList = (CommentsList) object;
			List<CommentListItem> tempList = commentsList.getResult();
			if (tempList != null) {
				// Older items go after the ones already shown; a short page turns load-more off
				// and a full page leaves it as it was.
				adapter.appendToList(tempList);
				if (tempList.size() < pagesize) {
					listview.setPullLoadEnable(false);
				}
			}
		}
	}
}
