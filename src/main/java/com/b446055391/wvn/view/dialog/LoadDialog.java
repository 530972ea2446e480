/*
 * Loading dialog with the my_dialog1 style whose only bound widget is the title text; setData sets
 * that text, which initDialog binds during construction.
 */
package com.b446055391.wvn.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;

/**
 * Description ：加载提示dialog
 */
public class LoadDialog extends BaseDialog
{
	private TextView dialog_tv_title;

	/**
	 * 初始化 dialog 不显示出来
	 */
	public LoadDialog(Context mcontext, View view, int type)
	{
		super(mcontext, view, type, R.style.my_dialog1);
	}

	public void setData(String content)
	{
		setText(dialog_tv_title, content);
	}

	@Override
	public void initDialog(int type, View dialog)
	{
		dialog_tv_title = fv(R.id.dialog_tv_title, dialog);
	}
}
