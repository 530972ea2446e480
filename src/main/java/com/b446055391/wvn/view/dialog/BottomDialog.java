/*
 * Builds a Dialog from a view with the dialog_no_inventory style, attached to the app window, full
 * screen width, wrap-content height and the dialogstyle animation; initDialog anchors it to the
 * bottom, initCenterDialog centers it vertically. Neither method shows the dialog, so callers call
 * show themselves.
 */
package com.b446055391.wvn.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.b446055391.wvn.R;

/**
 * IOS的底部弹出框
 *
 */
public class BottomDialog
{
	/**
	 * 初始化Dialog 进入页面默认不显示
	 *
	 * @param view 传入View
	 * @return Dialog
	 */
	public static Dialog initDialog(Context mComtext, View view)
	{
		Dialog dialog = new Dialog(mComtext, R.style.dialog_no_inventory);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();

		// 附属于应用窗口的对话框类型
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		dialogWindow.setGravity(Gravity.BOTTOM);

		dialogWindow.setWindowAnimations(R.style.dialogstyle); // 设置窗口弹出动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		// Offsets the window by -20 along y from the position its gravity gives.
		lp.y = -20; // 新位置Y坐标
		// The display's full pixel width makes the dialog span the screen edge to edge.
		lp.width = mComtext.getResources().getDisplayMetrics().widthPixels; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 9.0f; // 透明度
		dialogWindow.setAttributes(lp);

		return dialog;
	}

	public static void freshDialog(Dialog dialog)
	{

	}

	public static Dialog initCenterDialog(Context mComtext, View view)
	{
		Dialog dialog = new Dialog(mComtext, R.style.dialog_no_inventory);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();

		// 附属于应用窗口的对话框类型
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		// CENTER_VERTICAL is the only difference from initDialog.
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

		dialogWindow.setWindowAnimations(R.style.dialogstyle); // 设置窗口弹出动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -20; // 新位置Y坐标
		lp.width = mComtext.getResources().getDisplayMetrics().widthPixels; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 9.0f; // 透明度
		dialogWindow.setAttributes(lp);

		return dialog;
	}
}
