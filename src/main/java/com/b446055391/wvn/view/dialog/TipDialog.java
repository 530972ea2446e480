package com.b446055391.wvn.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.wvn.listener.DialogCallback;

public class TipDialog extends BaseDialog
{
	private TextView tv_content;
	private TextView bt_dialog_ok;
	private TextView bt_dialog_cancle;
	private RelativeLayout title;
	private ImageView img_cancle;
	private ImageView img_cancles;
	private TextView tv_title;
	private IOnTipListener listener;
	private DialogCallback callback;
	private String titleStr = "温馨提示";
	private View dialog;
	private Context mcontext;

	public void setListener(IOnTipListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The newer screens' callback, used instead of the listener: a button tap closes the dialog,
	 * then the action button reports onDialogCancel(type) and the closing ones onDialogDismiss(type).
	 */
	public void setDialogCallback(DialogCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Hands a tap to the callback, when one is set, after closing the dialog.
	 *
	 * @return false when there is no callback, so the listener gets the tap
	 */
	private boolean report(boolean action, int type)
	{
		if (callback == null)
		{
			return false;
		}
		hideDialog();
		if (action)
		{
			callback.onDialogCancel(type);
		}
		else
		{
			callback.onDialogDismiss(type);
		}
		return true;
	}

	// 不允许点击旁边取消
	public void setdialogunvisible()
	{
		getDialog().setCancelable(false);
	}

	// 是否允许点击旁边取消
	public void setdialogunvisible(boolean bool)
	{
		getDialog().setCancelable(bool);
	}

	/**
	 * 初始化 dialog 不显示出来
	 *
	 * @param type 用于区分不同的dialog
	 */
	public TipDialog(Context mcontext, View view, int type)
	{
		super(mcontext, view, type, R.style.dialog_no_inventory);
		// mcontext is set only after initDialog has run, so it is null inside initDialog.
		this.mcontext = mcontext;
	}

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

	public void setConfirmText(String text)
	{
		setBtnData(text);
	}

	/**
	 * 隐藏标题
	 */
	public void setNoTitle()
	{
		setViewVisible(tv_title, false);
	}


	/*
	 * 设置 dialog title
	 **/
	public void setTitle(String title)
	{
		// Guards layouts that have no tv_title.
		if (tv_title != null)
		{
			tv_title.setText(title);
		}
	}

	/*
	 *设置 dialog的监听事件
	 * */

	@Override
	public void initDialog(final int type, View dialog)
	{
		// Kept so that showCancleImg can look up img_cancles later.
		this.dialog = dialog;
		tv_content = fv(R.id.tv_content, dialog);
		bt_dialog_ok = fv(R.id.bt_dialog_ok, dialog);
		bt_dialog_cancle = fv(R.id.bt_dialog_cancle, dialog);
		img_cancle = fv(R.id.img_cancle, dialog);
		tv_title = fv(R.id.tv_title, dialog);
		// Type 7 swaps the title bar for the img_cancles close icon.
		if (type == 7)
		{
			title = fv(R.id.title, dialog);
			img_cancles = fv(R.id.img_cancles, dialog);
			img_cancles.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			// 监听器在构造之后才设置，点击时再判断
			img_cancles.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!report(false, type) && listener != null)
					{
						listener.dialogCancle(type);
					}
				}
			});
		}
		// Without a callback these three handlers call listener without a null check, so
		// setListener or setDialogCallback must come before the user can tap.
		bt_dialog_cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!report(false, type))
				{
					listener.dialogCancle(type);
				}
			}
		});


		img_cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!report(false, type))
				{
					listener.dialogCancle(type);
				}
			}
		});
		bt_dialog_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!report(true, type))
				{
					listener.dialogOk(type);
				}
			}
		});
	}

	public void showCancleImg()
	{
		// This replaces any handler set for type 7. A tap then only dismisses the dialog and never
		// reaches listener.
		img_cancles = fv(R.id.img_cancles, dialog);
		img_cancles.setVisibility(View.VISIBLE);
		img_cancles.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					hideDialog();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

}
