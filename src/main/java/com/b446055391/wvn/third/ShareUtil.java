/*
 * Builds and immediately shows a bottom share dialog for one link, and routes each tapped row to
 * WeChat chat or moments, QQ, Qzone, the clipboard or an optional report listener. The constructor
 * sets up the WeChat and QQ handles, appends tracking parameters to the link, and starts a thread
 * that writes a QR code image for it. After that everything runs from onClick. Two background
 * threads fill state the share methods read later: the QR thread writes the file at filePath,
 * which the QQ row joins on, and setShareIconUrl downloads thumbBmp, which WeChat uses only if it
 * has arrived.
 */
package com.b446055391.wvn.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.utils.BaseUiListener;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.app.utils.QrCodeUtil;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil implements View.OnClickListener {

	private Tencent mTencent;
	private BaseActivity context;
	private IWXAPI api;
	private Dialog dialog_share;
	/**
	 * The constructor always overwrites this and content with its arguments, even when they are
	 * null.
	 */
	private String title = "职达通";
	private String content = "我在职达通发现一个很不错的岗位，推荐给你哦~";
	/**
	 * Taken from the first extra constructor listener; when null the sixth row is hidden but keeps
	 * its layout space.
	 */
	private View.OnClickListener reportClick;
	/**
	 * Remote icon URL: it lets a downloaded thumbBmp replace the bundled WeChat thumbnail, is
	 * added to QQ image data, and a .png suffix switches Bitmap2Bytes to PNG.
	 */
	private String shareIcon;
	private Bitmap thumbBmp;
	/**
	 * Set by the constructor to the tracked link; setUrl changes what later taps send but not the
	 * QR image already being generated.
	 */
	private String url = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The QR image exists at this path only after codeThread has finished.
	 */
	private String filePath;
	private Thread codeThread;

	public Tencent getmTencent() {
		return mTencent;
	}

	private void initShare() {
		// The WeChat handle is created and registered on every call, while the QQ instance is
		// created only when still null.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);
		}
	}

	private void createCode(final String url) {
		// The millisecond timestamp in the name gives each dialog its own file.
		filePath = getFileRoot(context) + File.separator + "code" + System.currentTimeMillis() + ".jpg";
		codeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Encodes the link as a 700 by 700 QR code with the app icon drawn in and writes
				// it to filePath, off the UI thread.
				QrCodeUtil.generateQrCode(url, 700, 700,
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.icon), filePath);
			}
		});
		codeThread.start();
	}

	private String getFileRoot(Context context) {
		// Prefers the app's external files directory when storage is mounted and the directory is
		// available, otherwise uses internal files storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	public ShareUtil(BaseActivity context, String url, String content, String title, View.OnClickListener... clicks) {
		this.context = context;
		this.content = content;
		this.title = title;
		initShare();
		// With a user whose account id is 12 and agent id is 5, a link "page" becomes
		// "page?&shareFrom=android&u=12&agentId=5"; with no user it becomes
		// "page?&shareFrom=android&u=".
		if (!url.contains("?")) {
			url = url + "?";
		}
		String uidStr = "&shareFrom=android&u=";
		if (LLApplication.getUser_2() != null) {
			UserInfoBean user = LLApplication.getUser_2();
			uidStr += user.getAccountId();
			// The agent id is skipped when the link already carries one or when it is zero or
			// less.
			if (!url.contains("agentId=") && user.getAgent_id() > 0) {
				uidStr += "&agentId=" + user.getAgent_id();
			}
		}
		url += uidStr;
		this.url = url;
		// The QR code encodes the final tracked link, not the one passed in.
		createCode(url);
		// Only the first extra listener is kept; any others are ignored.
		if (clicks != null && clicks.length > 0) {
			reportClick = clicks[0];
		}
		listPath = new ArrayList<>();
		View view = context.inflateView(R.layout.dialog_share);
		fv(R.id.rl_share1, view).setOnClickListener(this);
		fv(R.id.rl_share2, view).setOnClickListener(this);
		fv(R.id.rl_share3, view).setOnClickListener(this);
		fv(R.id.rl_share4, view).setOnClickListener(this);
		fv(R.id.rl_share5, view).setOnClickListener(this);
		fv(R.id.rl_share6, view).setOnClickListener(this);
		fv(R.id.rl_share6, view).setVisibility(reportClick == null ? View.INVISIBLE : View.VISIBLE);
		fv(R.id.bt_cancle, view).setOnClickListener(this);
		dialog_share = BottomDialog.initDialog(context, view);
		dialog_share.show();
	}

	/********
	 * 微信分享
	 * @param flag    0代表朋友，1代表朋友圈
	 * @param url     分享链接地址
	 * @param title   分享标题
	 * @param content 分享内容
	 */

	public void wechatShare(Context context, IWXAPI api, int flag, String url, String title, String content) {
		// Any exception inside is printed and the share is silently dropped.
		try {
			//初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;

			//用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;

			// The downloaded icon is used only if its URL is set and the download thread has
			// already produced a bitmap; otherwise the bundled round icon is used.
			if (!CommonUtils.isEmpty(shareIcon) && thumbBmp != null) {
				try {
					msg.setThumbImage(thumbBmp);
					// The 120 by 150 copy, encoded by Bitmap2Bytes, replaces the thumbData that
					// setThumbImage just set.
					Bitmap thumbBmp2 = Bitmap.createScaledBitmap(thumbBmp, 120, 150, true);
					thumbBmp.recycle();
					msg.thumbData = Bitmap2Bytes(thumbBmp2);
				} catch (Exception e) {
					// Any failure while setting or scaling the icon falls back to the bundled
					// round icon.
					e.printStackTrace();
					Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_circle);
					msg.setThumbImage(thumb);
				}
			} else {
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_circle);
				msg.setThumbImage(thumb);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time gives each request a distinct transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			// The request is sent first; this check only adds a toast when the WeChat package is
			// not installed.
			if (!isWeixinAvilible(context)) {
				CommonUtils.toast(context, "尚未安装微信客户端，请使用其它方式分享");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		// JPEG unless the icon URL ends in .png; PNG ignores the quality value of 100.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (!CommonUtils.isEmpty(shareIcon) && shareIcon.endsWith(".png")) {
			format = Bitmap.CompressFormat.PNG;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(format, 100, baos);
		return baos.toByteArray();
	}

	/****************
	 * 发起QQ分享
	 */

	public void share(Activity context, Tencent mTencent, int type, String url, String title, String content, ArrayList<String> list) {
		// Exceptions, including get(0) on an empty list, are printed and the share is dropped.
		try {
			final Bundle bundle = new Bundle();
			bundle.putString("title", title);// 标题
			bundle.putString("summary", content);

			if (type == 0) {
				bundle.putString("targetUrl", url);
				// Type 0 sends the first list entry as the local image, which onClick sets to the
				// QR code path.
				bundle.putString("imageLocalUrl", list.get(0));
				if (!CommonUtils.isEmpty(shareIcon)) {
					bundle.putString("imageUrl", shareIcon);
				}
				mTencent.shareToQQ(context, bundle, new BaseUiListener(context));
			} else {
				// Any type other than 0 goes to Qzone with the whole list as image URLs, adding
				// shareIcon to that same list when set.
				bundle.putInt("req_type", 1);
				bundle.putString("targetUrl", url);
				if (!CommonUtils.isEmpty(shareIcon)) {
					list.add(shareIcon);
					bundle.putStringArrayList("imageUrl", list);
				} else {
					bundle.putStringArrayList("imageUrl", list);
				}
				mTencent.shareToQzone(context, bundle, new BaseUiListener(context));

			}
			if (!isQQClientAvailable(context)) {
				CommonUtils.toast(context, "尚未安装QQ客户端，请使用其它方式分享");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/********
	 * 判断是否安装了微信客户端
	 */
	public static boolean isWeixinAvilible(Context context) {
		// Scans every installed package for the WeChat package name; flag 0 asks for no extra
		// package details.
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as isWeixinAvilible, looking for the QQ package name.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	protected <T extends View> T fv(int id, View... view) {
		// Searches inside the first given view, or the activity when none is passed; the cast is
		// unchecked, so a wrong type fails where the result is used.
		return view.length > 0 ? (T) view[0].findViewById(id) : (T) context.findViewById(id);
	}

	private ArrayList<String> listPath;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
				try {
					// Waits for the QR thread so its file is written before the path goes to QQ;
					// if interrupted, the path is still added.
					codeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				listPath.add(filePath);
				share(context, mTencent, 0, url, title, content, listPath);
				dialog_share.dismiss();
				break;
			case R.id.rl_share4:
				// The QR file is not added here, so Qzone gets images only from whatever listPath
				// holds plus shareIcon.
				share(context, mTencent, 1, url, title, content, listPath);
				dialog_share.dismiss();
				break;
			case R.id.rl_share5:
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
				// Copies the tracked link, including the appended parameters.
				clip.setText(url);
				context.toast("分享链接复制成功");
				dialog_share.dismiss();
				break;
			case R.id.rl_share6:
				if (reportClick != null) {
					// The row's own view is passed on to the report listener.
					reportClick.onClick(view);
				}
				dialog_share.dismiss();
				break;
			default:
				break;
		}
	}

	public void setShareIconUrl(String shareIcons) {
		// Stored before the download starts, so the PNG check and QQ image data use it even if the
		// download fails.
		shareIcon = shareIcons;
		CommonUtils.log("url=icon==" + shareIcons);
		if (!CommonUtils.isEmpty(shareIcon)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A failed download leaves thumbBmp unchanged; an undecodable stream sets
						// it to null.
						InputStream in = new URL(shareIcon).openStream();
						try {
							thumbBmp = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						CommonUtils.log("url=iconok==");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
