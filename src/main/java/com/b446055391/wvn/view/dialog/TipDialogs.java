/*
 * Dialog with content text, an OK button, a visible second button and a close image, wired to an
 * IOnTipListeners: OK calls dialogItem1, the second button dialogItem2 and the close image
 * dialogCancle, each with the construction type. Dismissing is left to the listener.
 */
package com.b446055391.wvn.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnTipListeners;

public class TipDialogs  extends BaseDialog
{
	private TextView tv_content;
	private Button bt_dialog_ok, cancel_order;
	private ImageView img_cancle;
	private IOnTipListeners listener;

	public void setListener(IOnTipListeners listener)
	{
		// Must be set before any tap, since all three handlers call listener unchecked.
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
	public TipDialogs(Context mcontext, View view, int type)
	{
		super(mcontext, view, type, R.style.dialog_no_inventory);
		this.mcontext = mcontext;
	}

	private Context mcontext;

	/*
	 * 设置 dialog 显示的内容
	 */
	public void setData(String content)
	{
		setText(tv_content, content);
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
		cancel_order = fv(R.id.bt_dialog_cancle, dialog);
		// The bt_dialog_cancle view serves as the second choice, so it is shown here.
		cancel_order.setVisibility(View.VISIBLE);
		img_cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the close image reports a cancel; the second button counts as a choice.
				listener.dialogCancle(type);
			}
		});
		bt_dialog_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.dialogItem1(type);
			}
		});
		cancel_order.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.dialogItem2(type);
			}
		});
	}

}
