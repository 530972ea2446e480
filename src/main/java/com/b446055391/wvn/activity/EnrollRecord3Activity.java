/*
 * Shows an enrollment record's identity-card images and lets the user fill five image categories,
 * then uploads newly picked local images and submits the resulting URLs. Data enters from the
 * intent as a serialized record and a JSON string map. setData and bindImages fill the
 * per-category selectedPaths and displayPaths lists, and each picker result replaces one category
 * and queues its local files in pendingFiles. Uploads run one at a time through uploadNext and
 * onFilePathLoaded, which record each returned URL in uploadedUrls. When the queue empties during
 * a commit, submitRecord builds comma-joined URL strings in map and sends request code 4, whose
 * success posts a "recordFinish" event that closes this screen.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.ImageEditAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.UploadBase;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.EnrollRecordBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.FilePathCallback;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.GlideImageLoader;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollRecord3Activity extends BaseActionbarActivity implements
		FilePathCallback.FilePathListener, JsonArrayCallback.JsonArrayListener,
		JsonObjectCallback.JsonObjectListener {

	/**
	 * Sign-up id from the intent; it is only sent as signUpId for request code 0.
	 */
	private int id = 0;
	private ImageView idFrontView, idBackView;
	private EnrollRecordBean enrollRecord;
	private Bundle extras;

	/**
	 * Request code for the image picker; onActivityResult only handles results carrying it.
	 */
	private int pickImageRequestCode = 23804;

	/**
	 * Per-category limits, indexed like typeKeys, typeTitles, recyclerViews, imageAdapters and
	 * tagViews; index 2, for example, allows nine images.
	 */
	private int[] maxImageCounts = { 1, 1, 9, 2, 2 };
	// 0 身份证复印件，1 个人一寸照片，2 学历证明和资质证书 3 工资银行卡，4 离开证明
	private ArrayList[] selectedPaths = { new ArrayList(), new ArrayList(),
			new ArrayList(), new ArrayList(), new ArrayList() };
	/**
	 * What each adapter shows: the selected paths plus a trailing "camare" entry while below the
	 * limit. Positions below the selectedPaths size hold the same entry in both lists, and the
	 * delete listener depends on that alignment.
	 */
	private ArrayList[] displayPaths = { new ArrayList(), new ArrayList(),
			new ArrayList(), new ArrayList(), new ArrayList() };

	/**
	 * Set by pickImages and read by onImagesPicked to know which category the picker result
	 * belongs to.
	 */
	private int currentType; // 正在请求的图片类型

	// 上传
	private boolean isUploading = false;
	/**
	 * True when commit is waiting for the upload queue; uploadNext submits once the queue is empty
	 * while this is set.
	 */
	private boolean committing = false; // 提交中
	private final int uploadRequestCode = 239;
	protected RecyclerViewWrap[] recyclerViews = new RecyclerViewWrap[5];
	/**
	 * Keys are local file paths and values are the URL strings returned by the upload callback;
	 * only successful uploads are stored.
	 */
	private Map<String, String> uploadedUrls = new HashMap<>(); //已经上传成功的列表
	/**
	 * Queue in pick order; uploadNext always uploads the head entry.
	 */
	private List<String> pendingFiles = new ArrayList<>();// 待上传的文件
	// 上传图片
	private FilePathCallback uploader;
	// 图片适配器
	private ImageEditAdapter[] imageAdapters = new ImageEditAdapter[5];
	private String currentFile = ""; // 正在上传的文件

	private JsonObjectCallback submitter;

	/**
	 * Submit parameters, seeded from the intent's "map" extra, then overwritten with the five
	 * category keys and possibly idFront and idBack.
	 */
	public Map<String, String> map = new HashMap<>();
	/**
	 * Written by submitRecord; commit ignores taps within 1000 ms of it.
	 */
	private long lastSubmitMillis; // 最后一次提交时间
	/**
	 * Holds up to two identity-card URLs, front first, passed to PhotoActivity with the tapped
	 * index.
	 */
	private List<String> idImages = new ArrayList<>();
	private String[] typeKeys = { "idCopy", "idPhoto", "diploma",
			"bankCard", "leaveOffice", };
	/**
	 * The "0" in each title is replaced by the current count, so three diploma images turn "（0/9)"
	 * into "（3/9)".
	 */
	private String[] typeTitles = { "身份证复印件照（0/1)", "个人一寸证件照（0/1)",
			"学历证明/资质证书（0/9)", "工资银行卡（0/2)", "离职证明（0/2)" };
	private TextView[] tagViews = new TextView[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because setData reaches bindImages, which uses the
		// adapters and tag views created in setupRecycler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_enroll_record3);

		initActionbar();
		setTitleText("入职登记");
		id = getIntent().getIntExtra("id", 0);

		initView();

		initData();

		// Registration lets update receive the "recordFinish" event; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		checkLogin(); // 检查是否登陆
	}

	/**
	 * A map extra that fails to parse is only printed, leaving map as the empty HashMap. A missing
	 * or non-EnrollRecordBean "ety" extra shows a toast and closes the page after 1500 ms.
	 */
	private void initData() {
		try {
			if (getIntent().getStringExtra("map") != null) {
				logMessage(getIntent().getStringExtra("map"));
				map = JSON.parseObject(getIntent().getStringExtra("map"),
						new TypeReference<Map<String, String>>() {
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getIntent().getSerializableExtra("ety") != null
				&& getIntent().getSerializableExtra("ety") instanceof EnrollRecordBean) {
			enrollRecord = (EnrollRecordBean) getIntent().getSerializableExtra(
					"ety");
			if (enrollRecord != null) {
				setData();
			}
		} else {
			showToast("未查到入职信息");
			finishDelayed(1500);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * For each card side the idFront/idBack value wins over the userFront/userBack value, and at
	 * most one URL per side is added.
	 */
	private void setData() {
		if (enrollRecord != null) {
			idImages.clear();

			// 身份证照片，向导设置过优先
			if (!isEmpty(enrollRecord.getIdFront())) {
				idImages.add(enrollRecord.getIdFront());
			} else if (!isEmpty(enrollRecord.getUserFront())) {
				idImages.add(enrollRecord.getUserFront());
			}
			if (!isEmpty(enrollRecord.getIdBack())) {
				idImages.add(enrollRecord.getIdBack());
			} else if (!isEmpty(enrollRecord.getUserBack())) {
				idImages.add(enrollRecord.getUserBack());
			}

			if (idImages.size() > 0) {
				loadImage(idFrontView, idImages.get(0),
						R.drawable.bg_idcard_front);
			}
			if (idImages.size() > 1) {
				loadImage(idBackView, idImages.get(1), R.drawable.bg_idcard_back);
			}

			// Array order matches typeKeys, so index i binds the field submitted under
			// typeKeys[i].
			String[] imgs = { enrollRecord.getIdCopy(),
					enrollRecord.getIdPhoto(), enrollRecord.getDiploma(),
					enrollRecord.getBankCard(), enrollRecord.getLeaveOffice(), };
			for (int i = 0; i < imgs.length; i++) {
				bindImages(i, imgs[i]);
			}
		}
	}

	/**
	 * Splits a comma list into both lists; "a,b" for the bank card (limit 2) fills it with no
	 * camera slot, while the same value for diplomas (limit 9) gets a trailing "camare". An empty
	 * path leaves the lists unchanged but still refreshes the title with the current count.
	 */
	private void bindImages(int requestCode, String path) {
		if (!isEmpty(path)) {
			String[] paths = path.split(",");
			displayPaths[requestCode].clear();
			displayPaths[requestCode].addAll(Arrays.asList(paths));
			selectedPaths[requestCode].clear();
			selectedPaths[requestCode].addAll(Arrays.asList(paths));
			// 添加相机按钮
			if (displayPaths[requestCode].size() < maxImageCounts[requestCode]) {
				displayPaths[requestCode].add("camare");
			}

			imageAdapters[requestCode].notifyDataSetChanged();
		}
		tagViews[requestCode].setText(typeTitles[requestCode].replace("0",
				selectedPaths[requestCode].size() + ""));
	}

	private void initView() {

		idFrontView = findView(R.id.iv_idcard_front);
		idBackView = findView(R.id.iv_idcard_back);
		recyclerViews[0] = findView(R.id.recyclerview_id_copy);
		recyclerViews[1] = findView(R.id.recyclerview_icon_head);
		recyclerViews[2] = findView(R.id.recyclerview_certificate);
		recyclerViews[3] = findView(R.id.recyclerview_bank);
		recyclerViews[4] = findView(R.id.recyclerview_leave);

		tagViews[0] = findView(R.id.tv_id_copy_tag);
		tagViews[1] = findView(R.id.tv_icon_head_tag);
		tagViews[2] = findView(R.id.tv_certificate_tag);
		tagViews[3] = findView(R.id.tv_bank_tag);
		tagViews[4] = findView(R.id.tv_leave_tag);

		setOnClickListener(findViewById(R.id.btn_ok));
		setOnClickListener(findView(R.id.actionbar_back_rl));
		setOnClickListener(idBackView);
		setOnClickListener(idFrontView);

		setupRecycler(0, 2);
		setupRecycler(1, 2);
		setupRecycler(2, 3);
		setupRecycler(3, 2);
		setupRecycler(4, 2);
	}

	// 设置图片事件
	private void setupRecycler(final int requestCode, final int colunmCount) {
		if (isEmpty(displayPaths[requestCode])
				|| displayPaths[requestCode].size() < maxImageCounts[requestCode])
			displayPaths[requestCode].add("camare");
		imageAdapters[requestCode] = new ImageEditAdapter(activity,
				displayPaths[requestCode]);
		imageAdapters[requestCode].setColumnCount(colunmCount);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,
				colunmCount);
		recyclerViews[requestCode].setLayoutManager(gridLayoutManager);
		recyclerViews[requestCode].setHasFixedSize(true);
		recyclerViews[requestCode].setIAdapter(imageAdapters[requestCode]);

		// 不需要刷新，取消监听
		recyclerViews[requestCode].setLoadMoreEnabled(false);
		recyclerViews[requestCode].setRefreshEnabled(false);

		// 添加和删除事件
		imageAdapters[requestCode]
				.setItemClickListener(new BaseAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position,
							int... extras) {
						// Taps inside the selected range open the viewer at that index; the
						// trailing camera slot falls through to the picker.
						if (position < selectedPaths[requestCode].size()) {
							JobDetailBean ety = new JobDetailBean();
							ety.setImg(selectedPaths[requestCode]);
							startActivity2(PhotoActivity.class, "bean", ety,
									"position", position);
						} else {
							pickImages(requestCode);
						}
					}
				});
		imageAdapters[requestCode]
				.setDeleteListener(new SelectListener() {
					@Override
					public void onSelect(int position) {
						// The same index is removed from both lists, then the camera slot is
						// restored because the count is now below the limit.
						if (position > -1
								&& position < selectedPaths[requestCode].size()) {
							selectedPaths[requestCode].remove(position);
							displayPaths[requestCode].remove(position);
							if (!displayPaths[requestCode].contains("camare"))
								displayPaths[requestCode].add("camare");
							imageAdapters[requestCode].notifyDataSetChanged();
							tagViews[requestCode].setText(typeTitles[requestCode].replace("0",
									selectedPaths[requestCode].size() + ""));
						}
					}
				});

	}

	@Override
	protected void onActionClick() {
		super.onActionClick();
	}

	/**
	 * Runs on the main thread; any string other than "recordFinish" is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String object) {
		if ("recordFinish".equals(object)) { // 入职
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok: // 提交
			 commit();
			break;
		case R.id.iv_idcard_front:  // 身份证正面
			JobDetailBean ety = new JobDetailBean();
			ety.setImg(idImages);
			startActivity2(PhotoActivity.class, "bean",ety,"position",0);
			break;
		case R.id.iv_idcard_back:  // 身份证背面
			ety = new JobDetailBean();
			ety.setImg(idImages);
			startActivity2(PhotoActivity.class, "bean",ety,"position",1);
			break;
		case R.id.actionbar_back_rl:
			// With nothing uploaded or queued the page closes at once; otherwise a TipDialog with
			// request code 2 asks first, and onDialogCancel finishes on that code.
			if (isEmpty(uploadedUrls) && isEmpty(pendingFiles))
				finish();
			else { // 有缓存的图片上传了，在界面关闭就要注意了
				TipDialog dialog = new TipDialog(activity,
						inflateView(R.layout.dialog_tip_no_title), 2);
				dialog.setDialogCallback(this);
				dialog.setNoTitle();
				dialog.setConfirmText("放弃");
				dialog.setData("是否放弃本页编辑？");
				dialog.showDialog();
			}
			break;
		}
	}

	/**
	 * Submits directly when nothing is queued; otherwise shows a loading dialog, sets committing
	 * and starts the queue, and the submit happens when the queue drains.
	 */
	private void commit() {
		if (enrollRecord == null) { // Without a record the page is about to close.
			return;
		}
		if (System.currentTimeMillis() - lastSubmitMillis < 1000) { // 提交间隔有点短了
			return;
		}

		if (isEmpty(pendingFiles)) { // 直接提交
			submitRecord();
		} else { // 先上传图片，再提交
			showLoadingDialog("正在上传...");
			committing = true; // 提交中
			uploadNext();
		}
	}

	/**
	 * For each selected entry the uploaded URL wins, an http path is kept as is, and a local file
	 * with no URL is skipped. An http path P and a local file uploaded as U yield "P,U"; if the
	 * upload had failed the result is "P".
	 */
	private void collectUrls(int requestCode) { // 收集图片URL，逗号分隔
		if (!isEmpty(selectedPaths)) {
			List<String> files = selectedPaths[requestCode];
			StringBuffer buffer = new StringBuffer();
			for (String file : files) { // 按顺序取出图片URL
				if (uploadedUrls.containsKey(file)
						&& !TextUtils.isEmpty(uploadedUrls.get(file))) { // 已经上传完成
					buffer.append(uploadedUrls.get(file) + ",");
				} else if (!isEmpty(file) && file.startsWith("http")) {
					buffer.append(file + ",");
				}
			}
			// Removes the trailing comma left by the loop.
			if (buffer.length() > 0)
				buffer.delete(buffer.length() - 1, buffer.length());
			// An empty string is still stored here; getRequestParams leaves empty values out.
			map.put(typeKeys[requestCode], buffer.toString());
		}
	}

	/**
	 * The finished file leaves the queue on success and failure alike, so a failed file is only
	 * queued again when it is picked again.
	 */
	@Override
	public void onFilePathLoaded(int requestCode, int type, boolean suc,
			String msg, String urls) {
		isUploading = false;
		logMessage(urls);
		if (!TextUtils.isEmpty(currentFile)) { // 上传完成，1.成功或者2.失败，都应该移除队列了
			pendingFiles.remove(currentFile);
			if (suc) // 成功，放入已上传目录
				uploadedUrls.put(currentFile, urls);
		}
		uploadNext();
	}

	/**
	 * Keeps uploads one at a time: the delayed runnable and commit can both call this, and
	 * isUploading lets only one upload start.
	 */
	private void uploadNext() { // 上传一张图片
		if (pendingFiles.size() > 0) {
			currentFile = pendingFiles.get(0);
			UploadBase.UploadFile file = new UploadBase.UploadFile();
			file.key = "file";
			file.path = currentFile;
			if (!isUploading) { // 没的上传时才执行上传
				isUploading = true;
				startUpload(uploadRequestCode, 1, extras, file);
			}
		} else if (committing) { // 提交中，就提交了吧
			submitRecord();
			committing = false;
		}
	}

	private void startUpload(int requestCode, int type, Bundle extras,
			UploadBase.UploadFile file) {
		// One uploader is created lazily and reused for every file.
		if (uploader == null) {
			uploader = new FilePathCallback(this, true);
		}
		uploader.upload(requestCode, type, extras, file);
	}

	/**
	 * Passes the current selection so the picker opens with it preselected, capped at the category
	 * limit.
	 */
	private void pickImages(int requestCode) {
		currentType = requestCode;
		com.lcw.library.imagepicker.ImagePicker.getInstance()
				.setTitle("选择图片")
				.showCamera(true)
				.showImage(true)
				.showVideo(false)
				.setMaxCount(maxImageCounts[requestCode])
				.setImagePaths(selectedPaths[requestCode])
				.setImageLoader(new GlideImageLoader())
				.start(activity, pickImageRequestCode);
	}

	@Override
	public void onDialogCancel(int requestCode) {
		super.onDialogCancel(requestCode);
		if (requestCode == 2) { // 返回
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored.
		if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
			ArrayList<String> imagePaths = data
					.getStringArrayListExtra("selectItems");
			try {
				onImagesPicked(imagePaths);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the whole category with the picked list. Local paths without a stored URL are
	 * appended to the queue, and uploading starts 5000 ms later.
	 */
	private synchronized void onImagesPicked(List<String> paths) { // 图片选取完成事件
		tagViews[currentType].setText(typeTitles[currentType].replace("0",
				paths.size() + ""));
		// 更新图片
		selectedPaths[currentType].clear();
		selectedPaths[currentType].addAll(paths);
		displayPaths[currentType].clear();
		displayPaths[currentType].addAll(paths);

		if (paths.size() < maxImageCounts[currentType])
			displayPaths[currentType].add("camare"); // 显示相机

		for (String path : paths) {
			if (!isEmpty(path) && !path.startsWith("http")) { // 非网络图片
				if (!uploadedUrls.containsKey(path)
						|| TextUtils.isEmpty(uploadedUrls.get(path))) { // 没有上传完或者上传失败
					pendingFiles.add(path);
				}
			}
		}

		// The delayed start posts to a Handler created on the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadNext();
			}
		}, 5000);

		imageAdapters[currentType].notifyDataSetChanged();
	}

	/**
	 * Builds all five category entries in map before sending, so the parameters reflect the latest
	 * selections and uploads.
	 */
	private void submitRecord() { // 提交

		// 收集各类图片的URL
		for (int i = 0; i < 5; i++) {
			collectUrls(i);
		}

		lastSubmitMillis = System.currentTimeMillis();
		// The user's own card images are sent only when the record has no idFront or idBack of its
		// own.
		if (!isEmpty(enrollRecord.getUserFront())
				&& isEmpty(enrollRecord.getIdFront())) {
			map.put("idFront", enrollRecord.getUserFront());
		}
		if (!isEmpty(enrollRecord.getUserBack())
				&& isEmpty(enrollRecord.getIdBack())) {
			map.put("idBack", enrollRecord.getUserBack());
		}

		if (submitter == null) {
			submitter = new JsonObjectCallback(this, true);
		}
		// Request code 4 selects the staff URL in getRequestUrl and the staffId branch in
		// getRequestParams.
		submitter.request(4, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same path as the action bar back button,
		// including the discard prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.actionbar_back_rl));
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String getRequestUrl(int requestCode) {
		// Any request code other than the upload code resolves to the staff app URL.
		if (requestCode == 4) { // 登记入职
			return ApiUrls.enterpriseStaffAppUrl;
		} else if (requestCode == uploadRequestCode)
			return ApiUrls.enterpriseStaffUploadUrl;
		return ApiUrls.enterpriseStaffAppUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int requestCode, int type,
			Bundle bundle) {
		Map<String, String> data = new HashMap<String, String>();
		// Code 0 sends signUpId; code 4 sends staffId plus every non-empty entry of map.
		if (requestCode == 0) {
			data.put("signUpId", id + "");
		} else if (requestCode == 4) {
			data.put("staffId", enrollRecord.getStaffId() + "");
			// 只提交有值的参数
			for (String key : map.keySet()) {
				if (!isEmpty(map.get(key))) {
					data.put(key, map.get(key));
				}
			}
		}
		return data;
	}

	@Override
	public JSONObject getRequestBody(int requestCode, int type,
			Bundle bundle) {
		return null;
	}

	@Override
	public void onRequestStart(int requestCode, int type) {
		// Shows the loading dialog for the submit request, or for any request while a commit is in
		// progress.
		if (requestCode == 4 || committing) // 显示样式
			showLoadingDialog("正在加载...");
	}

	@Override
	public void onRequestEnd(int requestCode, int type,
			boolean suc) {
		if (requestCode == uploadRequestCode) // A failed upload never reaches onFilePathLoaded.
			isUploading = false;
		dismissLoadingDialog();
	}

	@Override
	public void onJsonObjectLoaded(int requestCode, int type, boolean suc,
			String msg, JSONObject response) {
		// On success the posted event reaches update in this activity, which finishes it.
		if (requestCode == 4) { // 登记入职
			showToast(msg);
			if (suc) { // 成功，关闭
				EventBus.getDefault().post("recordFinish");
			}
		} else if (requestCode == 0) {
			enrollRecord = JsonUtils.parseObject(response,
					EnrollRecordBean.class);
			setData();
		}
	}

	@Override
	public void onJsonArrayLoaded(int requestCode, int type, boolean suc,
			String msg, JSONArray data) {
		// The parsed post list is only checked for emptiness to choose the toast.
		if (suc) { // 岗位
			List<DictPostBean> posts = JsonUtils.parseArray(data,
					DictPostBean.class);
			if (isEmpty(posts)) {
				showToast("查询不到数据");
			}
		} else {
			showToast(msg);
		}
	}
}
