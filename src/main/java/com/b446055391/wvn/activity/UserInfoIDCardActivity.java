/*
 * Runs the real-name check screen: it loads the user's profile on open, lets the user photograph
 * the front and back of an ID card through CameraActivity, and uploads both photos in one request
 * once both paths are set. pendingSide records which side the next camera result belongs to, so
 * each photo tap sets it before the camera can open. The profile load and the upload share the
 * request hooks below and are told apart by request type: 7 is the upload and any other type is
 * the profile. When either response reports confirmIdCard equal to 1, idCardVerified locks both
 * photo slots and turns OK into a plain return of userInfo.
 */
package com.b446055391.wvn.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.base.UploadBase;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.bean.UserResumeBean;
import com.b446055391.wvn.camera.CameraActivity;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.FilePathCallback;
import com.b446055391.wvn.request.UserResumeCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PhotoPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 功能：用户中心 -实名认证
 */
public class UserInfoIDCardActivity extends BaseActionbarActivity implements FilePathCallback.FilePathListener,
		UserResumeCallback.UserResumeListener {

	private ImageView ivIdCardFront, ivIdCardBack;

	private View llIdCardFront, llIdCardBack;

	private TextView tvRealName, tvIdCard;
	
	private PhotoPicker photoPicker;// 拍照类
	
	/**
	 * Starts false, so until the profile response arrives, OK tries an upload and photo taps open
	 * the camera.
	 */
	private boolean idCardVerified = false;// 是否实名认证
	
	private Bundle extras;
	
	/**
	 * Also chooses the CameraActivity tag when the camera opens after a permission grant: 8 gives
	 * tag 2, and any other value gives tag 1.
	 */
	private int pendingSide = 7;// 7 正面  8 反面
	
	/**
	 * Empty until a camera result fills it; submitIdCards does nothing until both this and
	 * backPath are non-empty.
	 */
	private String frontPath = "";// 正面路径
	
	private String backPath = "";// 反面路径
	
	private boolean pendingUpload = false;// 待上传标识
	
	private UserResumeCallback userInfoLoader;// 加载
	
	private FilePathCallback idCardUploader;// 身份证上传
	
	private UserInfoBean userInfo;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_info_idcard);
		initActionbar();
		setTitleText("实名认证");
		// Views are bound before the profile request so that setData and the callbacks have fields
		// to write into.
		initView();
		// Sends request type 0, which getRequestUrl maps to the resume URL; onUserResumeLoaded
		// then fills in the name and ID number.
		loadUserInfo();
		// Registered here and unregistered in onDestroy, so update receives posted strings only
		// while this screen exists.
		EventBus.getDefault().register(this);
		checkLogin();// 检查登录
		// Intent values prefill the two fields; a later profile response passes through setData
		// and may replace them.
		if (!isEmpty(getIntent().getStringExtra("preValueId"))) {
			tvIdCard.setText(getIntent().getStringExtra("preValueId"));
		}
		if (!isEmpty(getIntent().getStringExtra("preValueName"))) {
			tvRealName.setText(getIntent().getStringExtra("preValueName"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void setData() {
		if (userInfo != null) {
			setText2(tvRealName, userInfo.getUserName());
			setText2(tvIdCard, userInfo.getIdCard());
		}
	}

	private void initView() {
		ivIdCardFront = findView(R.id.iv_idcard_front);//身份证正面
		ivIdCardBack = findView(R.id.iv_idcard_back);
		tvRealName = findView(R.id.tv_real_name);// 真实姓名
		tvIdCard = findView(R.id.tv_id_card);// 身份证号
		llIdCardBack = findView(R.id.ll_idcard_back);
		llIdCardFront = findView(R.id.ll_idcard_front);
		setOnClickListener(findView(R.id.btn_ok));// 确定
		setOnClickListener(llIdCardBack);
		setOnClickListener(findView(R.id.iv_idcard_back));
		setOnClickListener(findView(R.id.iv_idcard_front));
		setOnClickListener(llIdCardFront);
	}

	@Override
	protected void onActionClick() {
		super.onActionClick();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String id) {
		if ("resumeFinish".equals(id)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:// 确定
			if (idCardVerified) {// 已经认证成功，直接返回上一页
				setResultData("userInfo", userInfo);
				finish();
			} else {
				submitIdCards(true);// 提交
			}
			break;
		case R.id.ll_idcard_front:
		case R.id.iv_idcard_front:// 身份证正面
			if (idCardVerified) {// 已经认证成功，不再上传
				showToast("已认证成功，请勿重复上传");
			} else {
				// The picker is created on the first photo tap, so permission results are
				// forwarded to it only after that tap.
				if (isEmpty(photoPicker)) {
					photoPicker = new PhotoPicker(this);
					photoPicker.cropWidth = 634;
				}
				// Set before the camera opens, because onActivityResult and
				// onRequestPermissionsResult read it to decide which side the photo belongs to.
				pendingSide = 7;
				photoPicker.setShowAlbumOption(false);
				frontIdCard(v);// 身份证正面
			}
			break;
		case R.id.ll_idcard_back:
		case R.id.iv_idcard_back:// 身份证反面
			if (idCardVerified) {// 已经认证成功，不再上传
				showToast("已认证成功，请勿重复上传");
			} else {
				if (isEmpty(photoPicker)) {
					photoPicker = new PhotoPicker(this);
					photoPicker.cropWidth = 634;
				}
				pendingSide = 8;
				photoPicker.setShowAlbumOption(false);
				backIdCard(v);// 身份证反面
			}
			break;
		}
	}

	/**
	 * Storage permission is requested with code 1 when only it is missing. When camera permission
	 * is missing, camera and any missing storage permission are requested together with code 18,
	 * and the camera opens from the permission result once camera permission is granted.
	 */
	private final void requestCameraPermission(int tag) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // 检查相机权限
			List<String> perms = new ArrayList<String>();
			perms.add(Manifest.permission.CAMERA);
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			// 请求权限
			ActivityCompat.requestPermissions(this, perms.toArray(new String[perms.size()]),
					18); // 请求权限
		} else {
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
						activity,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						1);
			}
			CameraActivity.start(this, tag);
		}
	}

	/**
	 * 身份证正面
	 */
	public void frontIdCard(View v) {
		requestCameraPermission(1);// 正面
	}

	/**
	 * 身份证反面
	 */
	public void backIdCard(View v) {
		requestCameraPermission(2);// 反面
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (photoPicker != null) {
			photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		// Code 18 means camera permission was missing. The camera opens only if that permission is
		// now granted, with tag 2 for the back (pendingSide 8) and tag 1 otherwise. A denial
		// leaves the screen as it was.
		if (requestCode == 18 && ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			CameraActivity.start(this, pendingSide == 8 ? 2 : 1);
		}
	}

	/**
	 * 提交图片
	 * 
	 * @param check 照片未选齐时是否提示
	 */
	private void submitIdCards(boolean check) {
		// Both paths must be non-empty. For example, after only the front photo is taken, the call
		// from onActivityResult passes false and returns without any message.
		if (isEmpty(backPath) || isEmpty(frontPath)) {
			if (check) {
				showToast("请上传证件照片");
			}
		} else {
			UploadBase.UploadFile upApply1 = new UploadBase.UploadFile();
			upApply1.key = "front";
			upApply1.path = frontPath;// 身份证正面
			// what 11 and 12 tag the front and back parts. The request itself uses type 7, so
			// getRequestUrl and getRequestParams pick the upload URL and the token.
			upApply1.what = 11;
			List<UploadBase.UploadFile> uploadFiles = new ArrayList<UploadBase.UploadFile>();
			uploadFiles.add(upApply1);
			UploadBase.UploadFile upApply2 = new UploadBase.UploadFile();
			upApply2.key = "back";
			upApply2.path = backPath;
			upApply2.what = 12;
			uploadFiles.add(upApply2);
			uploadIdCards(7, 1, extras,uploadFiles);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from CameraActivity with non-null data is handled. An empty path is
		// ignored, and pendingSide is kept.
		if (resultCode == Activity.RESULT_OK && requestCode == CameraActivity.REQUEST_CODE && data != null) {// 拍照返回
			String imgPath = data.getStringExtra("result");
			if (!TextUtils.isEmpty(imgPath)) {
				if (pendingSide == 7) {// 身份证正面
					frontPath = imgPath;
					llIdCardFront.setVisibility(View.INVISIBLE);
					loadImageCircle(ivIdCardFront,"file://" + frontPath);
				} else if (pendingSide == 8) {// 身份证反面
					backPath = imgPath;
					llIdCardBack.setVisibility(View.INVISIBLE);
					loadImageCircle(ivIdCardBack,"file://" + backPath);
				}
				// Passing false starts the upload by itself as soon as the second side is taken,
				// in either order, and stays silent while only one side exists.
				submitIdCards(false);
			}
		}
	}
	
	private void loadUserInfo() {
		if (userInfoLoader == null) {
			userInfoLoader = new UserResumeCallback(this,true);
		}
		userInfoLoader.request(0, 0, true, new Bundle[0]);
	}

	private void uploadIdCards(int what,int type, Bundle bundle,List<UploadBase.UploadFile> list) {
		if (idCardUploader == null) {
			idCardUploader = new FilePathCallback(this,true);
		}
		idCardUploader.upload(what,type,bundle,list);
	}

	@Override
	public void onFilePathLoaded(int reqType, int loadType, boolean sucess,
			String rmsg, String result) {
		// The server message is shown whether the upload succeeded or not.
		showToast(rmsg);
		if (sucess) {
			try {
				userInfo = JsonUtils.parseObject(new JSONObject(result),
						UserInfoBean.class);
				// idCardVerified becomes true here, or when the profile loads, when confirmIdCard is 1.
				// After that, OK returns userInfo, and taps on a photo show a toast instead of
				// opening the camera.
				idCardVerified = userInfo.getConfirmIdCard() == 1;
				// The cached application user gets only the new confirmIdCard value; its other
				// fields are kept as they were.
				UserInfoBean user = LLApplication.getUser_2();
				user.setConfirmIdCard(userInfo.getConfirmIdCard());
				LLApplication.refreshUser(user);
				setText2(tvRealName, userInfo.getUserName());
				setText2(tvIdCard, userInfo.getIdCard());
				setResultData("userInfo", userInfo);
				EventBus.getDefault().post("resumeFinishID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Map<String, String> getRequestParams(int reqType, int loadType,Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		switch (reqType) {
		case 7: {
			// Only the upload sends a token parameter; the profile request sends an empty map.
			map.put("token", LLApplication.getInstance().getUserToken());
		}
			break;
		}
		return map;
	}

	@Override
	public String getRequestUrl(int reqType) {
		switch (reqType) {
		case 7:// 上传
			return ApiUrls.workersUploadIdCardUrl;
		default:// 获取简历
			return ApiUrls.ssoResumeByTokenUrl;
		}
	}

	@Override
	public void onUserResumeLoaded(int reqType, int loadType,
			boolean sucess, String rmsg, UserResumeBean result) {
		// A failed or empty response shows the message and keeps the previous userInfo and
		// idCardVerified.
		if (sucess && !isEmpty(result)) {
			userInfo = result.getUserInfo();
			// A missing userInfo counts as not verified.
			idCardVerified = userInfo != null && userInfo.getConfirmIdCard() == 1;
			setData();
		} else {
			showToast(rmsg);
		}
	}

	@Override
	public JSONObject getRequestBody(int arg0, int what,
			Bundle arg2) {
		return null;
	}

	@Override
	public void onRequestEnd(int reqType, int loadType, boolean isSuccess) {
		dismissLoadingDialog();
	}

	@Override
	public void onRequestStart(int reqType, int loadType) {
		 // Every request, profile or upload, shows the same loading dialog, and onRequestEnd
		 // closes it.
		 showLoadingDialog("正在加载...");
	}
}
