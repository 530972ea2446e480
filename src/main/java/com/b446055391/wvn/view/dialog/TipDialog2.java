/*
 * Tip dialog showing content, a name, a level text and an image loaded from a URL, with an OK
 * button and a close image. Both taps go to the IOnTipListener with the type given at
 * construction; neither handler dismisses the dialog, so that is left to the listener.
 */
package com.b446055391.wvn.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.wvn.utils.ImageLoader;

public class TipDialog2 extends BaseDialog
{
	private TextView tv_content;
	private TextView tc_lv;
	private Button bt_dialog_ok;
	private ImageView img_cancle;
	private TextView tc_name;
	private ImageView tc_pc;
	private IOnTipListener listener;

	/**
	 * setListener must be called before the user can tap, since both handlers call listener
	 * without a null check.
	 */
	public void setListener(IOnTipListener listener)
	{
		this.listener = listener;
	}

	// 不允许点击旁边取消
	public void setdialogunvisible()
	{
		getDialog().setCancelable(false);
	}

	/**
	 * 初始化 dialog 不显示出来
	 *
	 * @param type 用于区分不同的dialog
	 */
	public TipDialog2(Context mcontext, View view, int type)
	{
		// Widgets are bound inside this super call, before mcontext is assigned.
		super(mcontext, view, type, R.style.dialog_no_inventory);
		this.mcontext = mcontext;
	}

	private Context mcontext;

	/*
	 * 设置 dialog 显示的内容
	 */
	public void setData(String content, String url, String name, String lv)
	{
		setText(tv_content, content);
		setText(tc_name, name);
		setText(tc_lv, lv);
		// The image is fetched by URL through ImageLoader, while the three texts are set directly.
		ImageLoader.loadImage(tc_pc, url);
	}

	/*
	 * 设置确定按钮的文字
	 */
	public void setBtnData(String text)
	{
		setText(bt_dialog_ok, text);
	}

	/*
	 *设置 dialog的监听事件
	 * */

	@Override
	public void initDialog(final int type, View dialog)
	{
		tv_content = fv(R.id.tv_content, dialog);
		bt_dialog_ok = fv(R.id.bt_dialog_ok, dialog);
		img_cancle = fv(R.id.img_cancle, dialog);
		tc_pc = fv(R.id.tc_pc, dialog);
		tc_name = fv(R.id.tc_name, dialog);
		tc_lv = fv(R.id.tc_lv, dialog);

		// The type captured here is the one passed to the constructor, so one listener can tell
		// several dialogs apart.
		img_cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.dialogCancle(type);
			}
		});
		bt_dialog_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.dialogOk(type);
			}
		});
	}

}
