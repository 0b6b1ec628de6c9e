/*
 * Order confirmation screen for the TeChanDetail passed in the "info" extra. It shows title,
 * quantity, unit price, shipping, subtotal and amount to pay. Picking an address, an invoice title
 * or editing the goods list each open another screen for a result, and onActivityResult updates
 * the views from it. The chosen RecAddress is kept as the tag of tv_consignee, which fillView and
 * the confirm button read to tell whether an address is set. Confirming sends buildOrder, and a
 * success carrying payInfo opens PaymentOptionsActivity and closes this screen.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.models.OrderResult;
import com.bralazo.here.models.RecAddress;
import com.bralazo.here.models.TeChanDetail;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.FormatUtils;

import java.util.HashMap;

public class OrderConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_consignee, tv_phone, tv_address, tv_invoice,
			tv_techan_title, tv_techan_num, tv_techan_price,
			tv_techan_totalprice, tv_techan_shipping, tv_techan_paytrueprice;
	private ImageView iv_techan_pic;
	private Button btn_ok;

	/**
	 * The item being ordered; replaced when the goods list screen returns an edited copy.
	 */
	private TeChanDetail info;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_orderconfirm);

		((TextView) findViewById(R.id.titlebar_text)).setText("填写订单");

		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invoice = (TextView) findViewById(R.id.tv_invoice);

		tv_techan_title = (TextView) findViewById(R.id.tv_techan_title);
		tv_techan_num = (TextView) findViewById(R.id.tv_techan_num);
		tv_techan_price = (TextView) findViewById(R.id.tv_techan_price);
		tv_techan_totalprice = (TextView) findViewById(R.id.tv_techan_totalprice);
		tv_techan_shipping = (TextView) findViewById(R.id.tv_techan_shipping);
		tv_techan_paytrueprice = (TextView) findViewById(R.id.tv_techan_paytrueprice);

		iv_techan_pic = (ImageView) findViewById(R.id.iv_techan_pic);

		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	public void initData() {
		Intent intent=getIntent();
		// May be null, in which case fillView leaves the item fields untouched.
		info = (TeChanDetail) intent.getSerializableExtra("info");
	}

	@Override
	public void fillView() {
		// The address block is hidden until an address is chosen; fillView runs again after a
		// goods-list return, and by then a chosen address keeps the block visible.
		if (tv_consignee.getTag() == null) findViewById(R.id.view_showaddr).setVisibility(View.GONE);
		
		if(info!=null){
			tv_techan_title.setText(info.getTitle());
			tv_techan_num.setText("x"+info.getBuyNum());
			tv_techan_price.setText("￥"+FormatUtils.formatMoney(info.getPriceSale()));
			tv_techan_shipping.setText("￥"+FormatUtils.formatMoney(info.getShipping()));
			
			// Subtotal is unit price times quantity; for example 12.5 x 3 = 37.5, and with 10
			// shipping the amount to pay is 47.5.
			double totleprice=info.getPriceSale()*info.getBuyNum();
			tv_techan_totalprice.setText("￥"+FormatUtils.formatMoney(totleprice));
				
			tv_techan_paytrueprice.setText("￥"+FormatUtils.formatMoney(info.getShipping()+totleprice));
			
			// Only the first picture is shown.
			if(info.getPic()!=null&&info.getPic().size()>0){
				ImageViewLoader.getinstance(this).loadImageFromUrl(iv_techan_pic, (String) info.getPic().get(0));
			}
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);

		findViewById(R.id.view_showaddr).setOnClickListener(this);
		findViewById(R.id.view_tonewaddr).setOnClickListener(this);
		findViewById(R.id.view_invoice).setOnClickListener(this);
		findViewById(R.id.view_goodslist).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The filled address block and the empty prompt both open the same address list, request
		// 1.
		case R.id.view_showaddr:
		case R.id.view_tonewaddr:
			Intent intent = new Intent(this, ReceivingAddressListActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.view_goodslist:
			Intent intent3 = new Intent(this, GoodsListActivity.class);
			intent3.putExtra("info", info);
			startActivityForResult(intent3, 3);
			break;

		case R.id.view_invoice:
			Intent intent2 = new Intent(this, InvoiceTitleEditActivity.class);
			startActivityForResult(intent2, 2);
			break;

		case R.id.btn_ok:
			// The tag is set only after an address returns from request 1, so null means none
			// chosen yet.
			RecAddress recaddr = (RecAddress) tv_consignee.getTag();
			if (recaddr == null) {
				showToast("请先选择收货地址");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// Reads info directly, so this path needs the "info" extra to have been present.
				map.put("id", info.getId());
				map.put("num", info.getBuyNum() + "");
				map.put("addressid", recaddr.id);
				// The invoice title is sent exactly as currently displayed.
				map.put("invoice", tv_invoice.getText().toString());
				// The result arrives in handleActionSuccess under the same "buildOrder" action
				// name.
				provider.buildOrder(map, "buildOrder");
				showLoadingDialog();
			}
			break;

		case R.id.titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results from any of the three requests are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					RecAddress addr = (RecAddress) data
							.getSerializableExtra("addr");
					if (addr != null) {
						// Swaps the empty prompt for the filled address block.
						findViewById(R.id.view_showaddr).setVisibility(
								View.VISIBLE);
						findViewById(R.id.view_tonewaddr).setVisibility(
								View.GONE);
						tv_consignee.setText(addr.consignee);
						tv_phone.setText(addr.phone);
						tv_address.setText(addr.province + " " + addr.city
								+ " " + addr.area + " " + addr.address);

						// Keeps the whole address object, whose id is sent when the order is
						// built.
						tv_consignee.setTag(addr);
					}
				}
				break;

			case 2:
				if (data != null) {
					String invoice = data.getStringExtra("invoice");
					// A null invoice leaves the previous text in place.
					if (invoice != null) {
						tv_invoice.setText(invoice);
					}
				}
				break;

			case 3:
				if (data != null) {
					TeChanDetail temp=(TeChanDetail) data
							.getSerializableExtra("info");
				
					if(temp!=null){
						info=temp;
						// Redraws every item field and total from the returned item.
						fillView();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 处理请求成功
	 * 
	 * @param actionName
	 *            请求方法
	 * @param object
	 *            结果对象
	 */
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if ("buildOrder".equals(actionName)) {
			OrderResult result = (OrderResult) object;
			if (result != null) {
				String payInfo = result.getPayInfo();
				String orderNo = result.getOrderNo();
				// Without payInfo nothing happens and the user stays on this screen.
				if (payInfo != null) {
					Intent intent = new Intent(this,
							PaymentOptionsActivity.class);
					intent.putExtra("payInfo", payInfo);
					intent.putExtra("orderNo", orderNo);
					startActivity(intent);
					// Closes this screen so going back from payment does not return to the
					// confirmed order.
					finish();
				}
			}
		}
	}

	/**
	 * 接口请求完成的处理
	 * 
	 * @param actionName
	 *            请求方法
	 * @param object
	 *            结果对象
	 */
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Closes the loading dialog after any request, whether or not it succeeded.
		dismissDialog();
	}
}
