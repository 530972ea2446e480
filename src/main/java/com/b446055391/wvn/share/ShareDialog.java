/*
 * Builds and shows a bottom share dialog for one link. Depending on the tapped row, it sends that
 * link to WeChat chat or timeline, QQ, Qzone, the clipboard, or an extra caller-supplied action.
 * The constructor appends shareFrom, u and an optional agentId to the url, starts writing a QR
 * image of it on a background thread, and registers the WeChat and QQ APIs. setImageUrl can
 * download a thumbnail on another thread. The WeChat share uses that thumbnail only if the
 * download has finished, and the QQ row waits for the QR thread before handing over the image
 * file.
 */
package com.b446055391.wvn.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.QrCodeUtil;
import com.b446055391.app.utils.ShareListener;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 分享 */
public class ShareDialog implements View.OnClickListener{

	private Dialog 				   dialog;
	private BaseActivity 		   activity;
	private IWXAPI 				   wxApi;
	private Tencent 			   tencentApi;
	private String				   imageUrl;
	private Bitmap 				   thumbBitmap;
	private View.OnClickListener   extraListener;
	private String url 		 = "";
	private String title 	 = "示例招聘";
	private String content   = "我在示例招聘发现一个很不错的岗位，推荐给你哦~";
	/**
	 * Path of the QR image that qrThread writes. It is set before the thread starts.
	 */
	private String filePath;
	private Thread qrThread;
	/**
	 * Image paths handed to the QQ and Qzone shares. The QQ row appends filePath each time it is
	 * tapped.
	 */
	private ArrayList<String> 	   imagePaths;

	/**
	 * 构造器
	 */
	public ShareDialog(BaseActivity act,String url,String content,String title,View.OnClickListener ... listener){
		activity 	 = act;
		this.content = content;
		this.title	 = title;
		initApis();
		// Adding ? when it is absent lets the suffix, which starts with &, be appended unchanged.
		// For example, job.html becomes job.html?&shareFrom=android&u=42 for account id 42.
		if(!url.contains("?")){
			url += "?";
		}
		String suffix = "&shareFrom=android&u=";
		// With no user, the suffix keeps an empty u value. agentId is added only when it is
		// positive and not already in the url.
		if(LLApplication.getUser_2() != null){
			UserInfoBean user = LLApplication.getUser_2();
			suffix = "&shareFrom=android&u=" + user.getAccountId();
			if(!url.contains("agentId=") && user.getAgent_id() > 0){
				suffix += "&agentId=" + user.getAgent_id();
			}
		}
		this.url 	 = url + suffix;
		// The QR image encodes the final url including the suffix. It is written on a background
		// thread, so the QQ share waits for it.
		generateQrCode(this.url);
		// Only the first extra listener is kept. With none, the sixth row stays in the layout but
		// is hidden with INVISIBLE.
		if(listener != null && listener.length > 0){
			extraListener = listener[0];
		}
		imagePaths = new ArrayList<>();
		/** 分享 */
		View shareView = activity.inflateView(R.layout.dialog_share);
		findView(R.id.rl_share1,shareView).setOnClickListener(this);
		findView(R.id.rl_share2,shareView).setOnClickListener(this);
		findView(R.id.rl_share3,shareView).setOnClickListener(this);
		findView(R.id.rl_share4,shareView).setOnClickListener(this);
		findView(R.id.rl_share5,shareView).setOnClickListener(this);
		findView(R.id.rl_share6,shareView).setOnClickListener(this);
		findView(R.id.rl_share6,shareView).setVisibility(extraListener == null ? View.INVISIBLE : View.VISIBLE);
		findView(R.id.bt_cancle,shareView).setOnClickListener(this);
		dialog = BottomDialog.initDialog(activity, shareView);
		dialog.show();
	}

	/**
	 * 初始化分享接口
	 */
	private void initApis(){
		/** 注册分享接口 */
		wxApi = WXAPIFactory.createWXAPI(activity,Constants.APP_ID);
		wxApi.registerApp(Constants.APP_ID);

		if (tencentApi == null) {
			tencentApi = Tencent.createInstance(Constants.QQ_APP_ID, activity);
		}
	}

	/**
	 * 生成二维码
	 */
	private void generateQrCode(final String url){
		filePath = getStorageDir(activity) + File.separator + "code"  + System.currentTimeMillis() + ".jpg";
		qrThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
				QrCodeUtil.generateQrCode(url, 300, 300, logoBitmap,filePath);
			}
		});
		qrThread.start();
	}

	/**
	 * 获取存储目录
	 */
	private String getStorageDir(Context context){
		// Prefers the app's external files directory when storage is mounted and that directory is
		// available; otherwise it uses the internal files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalDir = context.getExternalFilesDir(null);
			if (externalDir != null) {
				return externalDir.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 分享到微信
	 */
	public void shareToWeChat(Context act,IWXAPI api,int flag,String targetUrl,String title,String content){
		try {
			WXWebpageObject webpage  = new WXWebpageObject();
			webpage.webpageUrl = targetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// The downloaded bitmap is used only when an image url was set and the download has
			// already finished. Otherwise the default round icon becomes the thumbnail.
			if(!CommonUtils.isEmpty2(imageUrl) && thumbBitmap != null){
				try {
					msg.setThumbImage(thumbBitmap);
					// After the full bitmap is set, thumbData is overwritten with a 120 by 120
					// copy compressed by compressBitmap, and the original is recycled, so
					// thumbBitmap cannot be drawn again afterwards. Any failure here falls back to
					// the default icon.
					Bitmap thumbBmp  = Bitmap.createScaledBitmap(thumbBitmap, 120, 120, true);
					thumbBitmap.recycle();
					msg.thumbData = compressBitmap(thumbBmp);
				} catch (Exception e) {
					e.printStackTrace();
					msg.setThumbImage(BitmapFactory.decodeResource(act.getResources(), R.drawable.icon_circle));
				}
			}else{
				msg.setThumbImage(BitmapFactory.decodeResource(act.getResources(), R.drawable.icon_circle));
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// flag 0 sends to a chat session; any other value sends to the timeline.
			req.scene 	= (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			// The request is sent first. The install check only adds a toast and does not stop the
			// send.
			if(!isWeChatInstalled(act)){
				CommonUtils.showToast(act, "尚未安装微信客户端，请使用其它方式分享");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缩略图压缩
	 */
	public byte[] compressBitmap(Bitmap bitmap){
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// PNG is chosen only when the image url ends with .png, otherwise JPEG. Quality 100 is
		// used for both.
		if(!CommonUtils.isEmpty2(imageUrl) && imageUrl.endsWith(".png")){
			format = Bitmap.CompressFormat.PNG;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * 分享到QQ(仅支持图文)
	 */
	public void shareToQq(Activity act,Tencent tencentApi,int flag,String targetUrl,String title,String content,ArrayList<String> filePath){
		try {
			final Bundle params = new Bundle();  
			params.putString("title",  title);
			params.putString("summary", content);
			// flag 0 shares to QQ with the first path as the local image. An empty list makes
			// get(0) throw, and the outer catch swallows the exception.
			if(flag == 0){
				params.putString("targetUrl", targetUrl);
				params.putString("imageLocalUrl", filePath.get(0));
				if(!CommonUtils.isEmpty2(imageUrl)){
					params.putString("imageUrl", imageUrl);
				}
				tencentApi.shareToQQ(act, params, new ShareListener(act));
			}else{
				//分享类型
				params.putInt("req_type", 1);
				params.putString("targetUrl", targetUrl);
				if(!CommonUtils.isEmpty2(imageUrl)){
					filePath.add(imageUrl);
					params.putStringArrayList("imageUrl", filePath);
				}else{
					params.putStringArrayList("imageUrl", filePath);
				}
				tencentApi.shareToQzone(act, params, new ShareListener(act));
			}
			if(!isQqInstalled(act)){
				CommonUtils.showToast(act, "尚未安装QQ客户端，请使用其它方式分享");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 校验微信客户端是否安装
	 */
	public static boolean isWeChatInstalled(Context context) {
		// Scans every installed package for the WeChat package name; a null list counts as not
		// installed.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageName = packageInfos.get(i).packageName;
				if (packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 校验QQ客户端是否安装
	 */
	public static boolean isQqInstalled(Context context) {
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageName = packageInfos.get(i).packageName;
				if (packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id,View ... views){
		// With no view given, the id is looked up in the activity; otherwise only the first view
		// is searched. The caller chooses the result type through the unchecked cast.
		if(views.length <= 0){
			return (T) activity.findViewById(id);
		}
		return (T) views[0].findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_share1:
				shareToWeChat(activity,wxApi,0,url,title,content);
				dialog.dismiss();
				break;
			case R.id.rl_share2:
				shareToWeChat(activity,wxApi,1,url,title,content);
				dialog.dismiss();
				break;
			case R.id.rl_share3: {
				try {
					// join blocks until QrCodeUtil has finished with filePath, so QQ is handed the
					// file only after that point. An interruption is only logged, and the share
					// goes on.
					qrThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				imagePaths.add(filePath);
				shareToQq(activity, tencentApi, 0, url, title, content, imagePaths);
				dialog.dismiss();
				break;
			}
			case R.id.rl_share4:
				// This row does not wait for the QR thread and passes whatever paths imagePaths
				// currently holds.
				shareToQq(activity,tencentApi,1,url,title,content,imagePaths);
				dialog.dismiss();
				break;
			case R.id.rl_share5:
				ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(url);
				activity.showToast("分享链接复制成功");
				dialog.dismiss();
				break;
			case R.id.rl_share6:
				if(extraListener != null){
					extraListener.onClick(v);
				}
				dialog.dismiss();
				break;
			case R.id.bt_cancle:
				dialog.dismiss();
				break;
		}
	}
	
	public void setImageUrl(String url){
		imageUrl = url;
		CommonUtils.logString("url=icon=="+url);
		if(!CommonUtils.isEmpty2(imageUrl)){
			// The download runs on its own thread, so a WeChat share tapped before it completes
			// goes out with the default thumbnail.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream in = new URL(imageUrl).openStream();
						try {
							thumbBitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						CommonUtils.logString("url=iconok=="+imageUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
