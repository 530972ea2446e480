/*
 * Builds one Dialog from a given view and style, then lets the subclass bind its widgets through
 * initDialog(type, view) before anything is shown; showDialog and hideDialog act on that single
 * Dialog. The nested PayTypeDialog works on its own: it inflates a share sheet, registers the
 * WeChat and QQ APIs, writes a QR code image on a background thread, and sends each button tap to
 * a WeChat, QQ, Qzone or clipboard share before dismissing the sheet.
 */
package com.b446055391.wvn.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.utils.BaseUiListener;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.app.utils.QrCodeUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseDialog implements OnClickListener
{
	private Dialog dialog;

	public Dialog getDialog()
	{
		return dialog;
	}

	/**
	 * 初始化 dialog 不显示出来
	 */
	public BaseDialog(Context mcontext, View view, int type, int rid)
	{
		// This runs inside the constructor, so a subclass's initDialog(type, view) executes before
		// that subclass's own field initializers; fields assigned there keep their values only if
		// they are declared without an initializer.
		initDialog(mcontext, view, type, rid);
	}

	/**
	 * Called once, right after the Dialog is created; type is passed through unchanged so a
	 * subclass can vary its wiring, and view is the layout given to the constructor.
	 */
	public abstract void initDialog(int type, View view);

	public void initDialog(Context mcontext, View view, int type, int rid)
	{
		// The null check turns any later call into a no-op, so widgets are looked up and listeners
		// attached only for the first view.
		if (dialog == null)
		{
			dialog = CommonUtils.createDialog(mcontext, view, rid);
			initDialog(type, view);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T fv(int id, View view)
	{
		// The cast is unchecked, so the caller's target type decides T; a mismatch fails with
		// ClassCastException at the assignment, and an id not found in view gives null.
		return (T) view.findViewById(id);
	}

	public void setText(TextView view, CharSequence text)
	{
		CommonUtils.setText(view, text);
	}

	public void setOnClickListener(View view)
	{
		// Taps go to this object's onClick, which does nothing unless a subclass overrides it.
		CommonUtils.setOnClickListener(view, this);
	}

	public void setViewVisible(View view, boolean... isVisible)
	{
		CommonUtils.setViewVisible(view, isVisible);
	}

	@Override
	public void onClick(View v)
	{
	}

	public void showDialog()
	{
		// Both show and hide do nothing when no Dialog was created.
		if (dialog != null)
			dialog.show();
	}

	public void hideDialog()
	{
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Shares no state with BaseDialog; it owns its own bottom sheet, which the constructor creates
	 * and shows.
	 */
	public static class PayTypeDialog implements OnClickListener
	{
		private BaseActivity context;
		private Dialog dialog_share;

		private IWXAPI api;
		private Tencent mTencent;

		private String filePath;

		/**
		 * These defaults are always replaced by the constructor arguments.
		 */
		private String title = "蓝领天下";
		private String content = "我在蓝领天下发现一个很不错的工作，推荐给你哦~";
		private String url = "url";
		private ArrayList<String> listPath;

		public PayTypeDialog(BaseActivity context, String url, String content, String title)
		{
			super();
			// context must be assigned first, because initShare, createCode and inflateView all
			// read it.
			this.context = context;
			this.url = url;
			this.content = content;
			this.title = title;
			initShare();
			createCode(url);
			listPath = new ArrayList<>();
			View view = context.inflateView(R.layout.dialog_share);
			fv(R.id.rl_share1, view).setOnClickListener(this);
			fv(R.id.rl_share2, view).setOnClickListener(this);
			fv(R.id.rl_share3, view).setOnClickListener(this);
			fv(R.id.rl_share4, view).setOnClickListener(this);
			fv(R.id.rl_share5, view).setOnClickListener(this);

			fv(R.id.bt_cancle, view).setOnClickListener(this);
			// The sheet is shown at once, so the caller only needs to construct this object.
			dialog_share = BottomDialog.initDialog(context, view);
			dialog_share.show();
		}

		public Tencent getmTencent()
		{
			return mTencent;
		}

		private void initShare()
		{
			// This api instance is the one wechatShare later sends requests through.
			api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
			api.registerApp(Constants.APP_ID);
			if (mTencent == null)
			{
				// 第一个参数为腾讯开放平台 APP_ID
				mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);
			}
		}

		public void createCode(final String url)
		{
			// For example, with external storage mounted the path becomes <external files
			// dir>/code<millis>.jpg.
			filePath = getFileRoot(context) + File.separator + "code" + System.currentTimeMillis() + ".jpg";
			// 启动新的线程生成二维码
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
					// Writes a 700 by 700 QR code of url with the app icon to filePath off the
					// main thread; filePath is assigned before the thread starts, so onClick can
					// read it at once, while the file appears only when the thread finishes.
					QrCodeUtil.generateQrCode(url, 700, 700, mBitmap, filePath);
				}
			}).start();
		}

		/**
		 * 优先使用外部存储的应用目录，不可用时使用内部文件目录
		 */
		private String getFileRoot(Context context)
		{
			// Falls back to the internal files dir both when external storage is not mounted and
			// when getExternalFilesDir returns null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File external = context.getExternalFilesDir(null);
				if (external != null)
				{
					return external.getAbsolutePath();
				}
			}

			return context.getFilesDir().getAbsolutePath();
		}

		/**
		 * @param flag 0:会话 1:朋友圈
		 */
		public void wechatShare(final Context context, final IWXAPI api, final int flag, final String url, final String title, final String desrcption)
		{
			try
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = desrcption;
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// flag 0 selects a chat session; any other value posts to the timeline.
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
			catch (Exception e)
			{
				// Errors are only printed, so a failed share shows nothing to the user.
				e.printStackTrace();
			}
		}

		/**
		 * 分享
		 * 
		 * @param type 是否分享到Qzone 0:qq 1:qzone
		 */
		public void share(final Activity context, final Tencent mTencent, final int type, final String url, final String title, final String desrcption, final ArrayList<String> list)
		{
			try
			{
				final Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("summary", desrcption);
				// type 0 shares to QQ with list.get(0) as the local image, so list must hold at
				// least one path; any other type shares to Qzone with req_type 1 and the whole
				// list as image URLs.
				if (type == 0)
				{
					bundle.putString("targetUrl", url);
					bundle.putString("imageLocalUrl", list.get(0));

					mTencent.shareToQQ(context, bundle, new BaseUiListener(context));
				}
				else
				{
					bundle.putInt("req_type", 1);
					bundle.putString("targetUrl", url);
					bundle.putStringArrayList("imageUrl", list);
					mTencent.shareToQzone(context, bundle, new BaseUiListener(context));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@SuppressWarnings("unchecked")
		protected <T extends View> T fv(int id, View... view)
		{
			// With a view argument the id is searched in that view; with none it is searched in
			// the activity.
			return (T) (view.length > 0 ? view[0].findViewById(id) : context.findViewById(id));
		}

		@Override
		public void onClick(View view)
		{
			// Every branch ends by dismissing the sheet, after starting its share or copy.
			switch (view.getId())
			{
			case R.id.bt_cancle:
				dialog_share.dismiss();

				break;

			case R.id.rl_share1:
				wechatShare(context, api, 0, url, title, content);
				dialog_share.dismiss();
				break;
			case R.id.rl_share2:
				wechatShare(context, api, 1, url, title, content);
				dialog_share.dismiss();
				break;
			case R.id.rl_share3:
				// Only this branch adds filePath to listPath; the Qzone branch sends listPath as
				// it stands.
				listPath.add(filePath);
				share(context, mTencent, 0, url, title, content, listPath);
				dialog_share.dismiss();
				break;
			case R.id.rl_share4:
				share(context, mTencent, 1, url, title, content, listPath);
				dialog_share.dismiss();
				break;
			case R.id.rl_share5:
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the share url itself, not the title or content.
				clip.setText(url);
				context.toast("分享链接复制成功");
				dialog_share.dismiss();
				break;

			}
		}
	}
}
