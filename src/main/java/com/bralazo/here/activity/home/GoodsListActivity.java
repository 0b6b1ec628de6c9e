/*
 * Lets the user change the purchase count of a TeChanDetail passed in as the serializable "info"
 * extra. The plus and minus buttons read the count shown in tv_shuliang, change it and write it
 * back, so the displayed text is the only working state. The plus button keeps the count at or
 * below the item's stock, and the minus button stops at 1. Save parses that text into info's
 * buyNum and returns the same object under "info" with RESULT_OK, while back closes without
 * setting a result.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.models.TeChanDetail;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.FormatUtils;

/**
 * 商品清单
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_jiahao, iv_jianhao;
	private TextView tv_shuliang;
	private TextView tv_techan_title, tv_techan_price;
	private ImageView iv_techan_pic;

	private TeChanDetail info;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_goodslist);

		TextView title = (TextView) findViewById(R.id.titlebar_text);
		title.setText("商品清单");

		TextView saveTV = (TextView) findViewById(R.id.titlebar_right_text);
		saveTV.setText("保存");
		saveTV.setVisibility(View.VISIBLE);

		iv_jiahao = (ImageView) findViewById(R.id.iv_jiahao);
		iv_jianhao = (ImageView) findViewById(R.id.iv_jianhao);
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);

		tv_techan_title = (TextView) findViewById(R.id.tv_techan_title);
		tv_techan_price = (TextView) findViewById(R.id.tv_techan_price);
		iv_techan_pic = (ImageView) findViewById(R.id.iv_techan_pic);

	}

	@Override
	public void initData() {
		info = (TeChanDetail) getIntent().getSerializableExtra("info");
	}

	@Override
	public void fillView() {
		if (info != null) {
			tv_techan_title.setText(info.getTitle());
			// The sale price is passed through FormatUtils and shown with a yuan sign in front.
			tv_techan_price.setText("￥" + FormatUtils.formatMoney(info.getPriceSale()));
			tv_shuliang.setText(info.getBuyNum() + "");

			if (info.getPic() != null && info.getPic().size() > 0) {
				// Only the first picture is shown, and only when the list is non-empty.
				ImageViewLoader.getinstance(this).loadImageFromUrl(iv_techan_pic, (String) info.getPic().get(0));
			}
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		iv_jiahao.setOnClickListener(this);
		iv_jianhao.setOnClickListener(this);

		View saveTV = findViewById(R.id.titlebar_right_text);
		saveTV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right_text:
			// If the shown text does not parse, the exception is ignored and the count saved is 0.
			int shuliang = 0;
			try {
				shuliang = Integer.parseInt(tv_shuliang.getText().toString());
			} catch (Exception e) {
			}
			info.setBuyNum(shuliang);

			Intent intent = new Intent();
			intent.putExtra("info", info);
			setResult(RESULT_OK, intent);

			finish();
			break;
		case R.id.iv_jiahao:
			int shuliang1 = 0;
			try {
				shuliang1 = Integer.parseInt(tv_shuliang.getText().toString());
			} catch (Exception e) {
			}
			// The count rises only while it is below stock; with a stock of 3 and a count of 3 it
			// stays at 3.
			if (shuliang1 < info.getStock()) {
				shuliang1++;
			}
			tv_shuliang.setText(shuliang1 + "");
			break;
		case R.id.iv_jianhao:
			int shuliang2 = 0;
			try {
				shuliang2 = Integer.parseInt(tv_shuliang.getText().toString());
			} catch (Exception e) {
			}
			// The minus button never goes below 1: a count of 1 stays 1, while an unparsable text
			// ends up showing 0.
			if (shuliang2 > 1) {
				shuliang2--;
			}
			tv_shuliang.setText(shuliang2 + "");
			break;
		}
	}
}
