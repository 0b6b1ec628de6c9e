/*
 * Builds and immediately shows AlertDialog instances with a shared style: a two-button confirm
 * box, a one-button alert, a single-choice list with optional buttons, and a square loading
 * dialog. Each method creates the dialog, configures it, calls show() and returns the live dialog
 * so the caller can dismiss it later. The loading dialog sizes itself from the default display
 * width.
 */
package com.bralazo.here.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bralazo.here.MyApplication;
import com.bralazo.here.R;

/**
 * 对话框工具类，方便创建对话框，统一对话框风格
 * @param #showConfirmDialog 双按钮的弹出框
 * @param #showAlertDialog 单一按钮的弹出框
 */
public class DialogUtils {

	/**
	 * 双按钮的弹出框
	 * @param context
	 * @param title 标题
	 * @param msg 消息体
	 * @param let_btn 左边按钮名字
	 * @param left_btn_listener 左边按钮事件
	 * @param right_btn 右边按钮名字
	 * @param right_btn_listener 右边按钮事件
	 * @return 对话框实例
	 */
	public static AlertDialog showConfirmDialog(Context context, String title,
			String msg, String let_btn,
			DialogInterface.OnClickListener left_btn_listener,
			String right_btn,
			DialogInterface.OnClickListener right_btn_listener) {
		// The left label and listener go to BUTTON_POSITIVE and the right ones to BUTTON_NEGATIVE,
		// so a shared listener can tell them apart by the which argument it receives.
		AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, let_btn,
				left_btn_listener);
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, right_btn,
				right_btn_listener);
		// Shown before returning, so the caller gets an already visible dialog and is responsible
		// for dismissing it.
		alert.show();
		return alert;
	}
	
	/**
	 * 单一按钮的弹出框
	 * @param context
	 * @param title 标题
	 * @param msg 消息体
	 * @param btn 按钮名字
	 * @param btn_listener 按钮事件
	 * @return 对话框实例
	 */
	public static AlertDialog showAlertDialog(Context context, String title,
			CharSequence msg, String btn,
			android.content.DialogInterface.OnClickListener btn_listener) {
		AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setTitle(title);
		alert.setMessage(msg);
		// Only the positive slot is filled, so the dialog has exactly one button.
		alert.setButton(AlertDialog.BUTTON_POSITIVE, btn, btn_listener);
		alert.show();
		return alert;
	}

	/**
	 * 单选对话框
	 * @param context
	 * @param title
	 * @param strs
	 * @param index
	 * @param left_btn
	 * @param left_btn_listener
	 * @param right_btn
	 * @param right_btn_listener
	 * @return
	 */
	public static AlertDialog showSingleChioceDialog(Context context,
			String title, String[] strs, int index,
			DialogInterface.OnClickListener dialog_listener, String left_btn,
			DialogInterface.OnClickListener left_btn_listener,
			String right_btn,
			DialogInterface.OnClickListener right_btn_listener) {
		// index is the preselected row, and -1 preselects none; tapping a row calls
		// dialog_listener with that row's position without closing the dialog.
		AlertDialog alert = new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(strs, index, dialog_listener).create();
		// A null label leaves that button out, so the list can be shown with zero, one or two
		// buttons.
		if (left_btn != null)
			alert.setButton(DialogInterface.BUTTON_POSITIVE, left_btn,
					left_btn_listener);
		if (right_btn != null)
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, right_btn,
					right_btn_listener);
		alert.show();
		return alert;
	}
	
	public static AlertDialog showLoadingDialog(Context context, String loadingStr) {
		AlertDialog builder = new AlertDialog.Builder(context).create();

		// Showing first lets AlertDialog install its default layout, so the setContentView call
		// below replaces it with the loading view instead of being overwritten by it.
		builder.show();
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_loading_view, null);
		builder.setContentView(contentView);
		Window dialogWindow = builder.getWindow();
		// Outside taps do nothing, but the back key can still cancel because cancelable is left at
		// its default.
		builder.setCanceledOnTouchOutside(false);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width comes from the application's WindowManager, not from the passed context.
		WindowManager wm = (WindowManager) MyApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽度
		int width = d.getWidth();
		// Square window at two thirds of the screen width with integer division, e.g. width 1080
		// gives 720 by 720.
		lp.height = width * 2 / 3;
		lp.width = width * 2 / 3;
		dialogWindow.setAttributes(lp);
		builder.show();

		return builder;
	}

	public static AlertDialog showLoadingDialog(Context context) {
		// Passes an empty text to the full variant.
		return showLoadingDialog(context, "");
	}
}
