/*
 * Screen for writing a question post with a title, a category taken from the section passed in, a
 * description, up to nine images and optional invited experts. Chosen images go into a pending
 * queue and are uploaded one at a time, starting 5 seconds after selection or right away when the
 * user commits. Each successful upload stores a local-path-to-URL entry that the post body later
 * reads. After the post is created, its returned id is used to notify each invited expert in turn,
 * and the screen closes after the last notice.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.ImageEditAdapter;
import com.b446055391.wvn.listener.PageLoadListener;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.base.UploadBase;
import com.b446055391.wvn.bean.CircleExpertBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.bean.SectionBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.FilePathCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.GlideImageLoader;
import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.wvn.view.CustomWaterFallViewGroup;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.bellerio.wvn.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTopicActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener
        , FilePathCallback.FilePathListener, JsonObjectCallback.JsonObjectListener {


    /**
     * Cached text of the three inputs; the title and description watchers keep name and content
     * current, and commit re-reads all three before sending.
     */
    private String name = "", type = "", content = "";
    private int askExpertId = 0;
    /**
     * Request code for the image picker; onActivityResult matches it to read the returned
     * "selectItems" list.
     */
    private int pickRequestCode = 23804;
    private EditText nameEdit;
    private EditText typeEdit;
    private EditText contentEdit;
    private ImageEditAdapter imageAdapter;
    /**
     * Local paths the user picked, in picker order; getRequestBody uses this order for the
     * pictures array.
     */
    private ArrayList<String> mImageList = new ArrayList<>();
    /**
     * Adapter data: the same paths as mImageList, followed by a "camare" entry for the add tile
     * while fewer than maxImageCount images are chosen, so indexes below mImageList.size() match
     * in both lists.
     */
    private ArrayList<String> displayImages = new ArrayList<>();
    private Button commitButton;
    private TextView actionView;
    private FilePathCallback fileRequest;
    //上传图片的requestCode
    private final int uploadRequestCode = 239;
    private JsonObjectCallback submitTask;
    private Bundle extras;

    /**
     * Maps a local image path to the upload response saved for it; only non-empty values count as
     * uploaded.
     */
    private Map<String,String> uploadedUrls = new HashMap<>();
    /**
     * FIFO queue of paths still to upload; uploadNextImage always takes index 0.
     */
    private List<String> pendingUploads = new ArrayList<>();
    /**
     * Path of the upload in flight, read back in onFilePathLoaded because the callback is matched
     * by this field rather than by its own path argument.
     */
    private String currentUploadPath = "";
    /**
     * Set while an upload request is outstanding so uploadNextImage sends at most one at a time.
     */
    private boolean isUploading = false;
    /**
     * Set when commit found pending uploads; uploadNextImage submits the post once the queue
     * drains.
     */
    private boolean waitingForCommit = false;
    private int sectionId;
    private SectionBean section;
    private int maxImageCount = 9;
    /**
     * Invited experts in order; the notice chain sends to index 0 and removes it after each
     * success.
     */
    private List<CircleExpertBean> atExperts = new ArrayList<>();
    private JsonObjectCallback expertNoticeTask;
    private final int expertNoticeRequestCode = 28;
    private List<String> commentLines = new ArrayList<>();
    private CustomWaterFallViewGroup waterFallView;
    // 选择专家页面的requestCode
    private final int expertPickRequestCode = 290;
    /**
     * Id of the created post from the submit response, sent with every expert notice.
     */
    private int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        EventBus.getDefault().register(this);
        initActionbar();
        setTitleText("问题");
        initView();
        setData();
    }

    /**
     * Closes this screen when any EventBus post of the string "finish_binding" arrives;
     * registration happens in onCreate and ends in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String event) {
        logMessage(event);
        if (event.equals("finish_binding")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        nameEdit = findView(R.id.et_name);
        // Title input is capped at 30 characters.
        TextSpanUtils.setMaxLength(nameEdit, 30);
        typeEdit = findView(R.id.et_type);
        contentEdit = findView(R.id.et_content);
        commitButton = findView(R.id.btn_commit);
        recyclerView = findView(R.id.recyclerview);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name = s.toString();
                updateActionState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content = s.toString();
                updateActionState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Start with only the add tile, so a click at position 0 with no images opens the picker.
        displayImages.add("camare");
        imageAdapter = new ImageEditAdapter(activity, displayImages);
        // Four images per row.
        GridLayoutManager mg = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(mg);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(imageAdapter);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(false);
        imageAdapter.setItemClickListener(this);
        // Removes the same index from both lists, then restores the add tile if it was missing,
        // e.g. after deleting one of nine images.
        imageAdapter.setDeleteListener(new SelectListener() {
            @Override
            public void onSelect(int pos) {
                if (pos > -1 && pos < mImageList.size()) {
                    mImageList.remove(pos);
                    displayImages.remove(pos);
                    if (!displayImages.contains("camare")) {
                        displayImages.add("camare");
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        waterFallView = findView(R.id.water_fill);
        setVisible(waterFallView);
        waterFallView.setAddAtListener(new PageLoadListener() {
            @Override
            public void onLoadSuccess(int curPage) {
                // Current invitees are passed as {"list":[...]} JSON together with the section id
                // to the expert picker; its result returns through expertPickRequestCode.
                Map<String, List<CircleExpertBean>> map = new HashMap<>();
                map.put("list", atExperts);
                startActivityForResult2(expertPickRequestCode, ExpertListActivity.class, new Object[]{
                        "sectionId", sectionId, "atExpert", com.alibaba.fastjson.JSON.toJSONString(map)
                });
            }

            @Override
            public void onLoadFailed(int curPage) {
                // curPage is treated as a 1-based position, so curPage 1 removes atExperts[0].
                int index = curPage - 1;
                if (index >= 0 && atExperts.size() > index) {
                    atExperts.remove(index);
                }
            }
        });
        actionView = findView(R.id.tv_actionbar_action);

        setOnClickListener(commitButton);
        setOnClickListener(actionView);
        setOnClickListener(findView(R.id.iv_circle_camera));
        setOnClickListener(findView(R.id.iv_circle_picture));
        setOnClickListener(findView(R.id.actionbar_back_rl));
        // The category cannot be typed; it only comes from the section bean in setData.
        typeEdit.setEnabled(false);
    }

    private void updateActionState() {
        // The action text is highlighted at the same thresholds commit enforces: title of at least
        // 2 characters and description of at least 12.
        actionView.setSelected(name.length() > 1 && content.length() > 11);
    }

    private void setData() {
        if (getIntent().getSerializableExtra("bean") != null) {
            section = (SectionBean) getIntent()
                    .getSerializableExtra("bean");
            typeEdit.setText(section.getName());
            sectionId = section.getId();
        }
        // Expert invitations are only set up when a section id was passed; a pre-selected expert
        // from "circleExpertUser" is added immediately.
        if (sectionId > 0) {
            commentLines.add("邀请专家留言：");
            commentLines.add("@addAt");
            if (getIntent().getSerializableExtra("circleExpertUser") != null
                    && getIntent().getSerializableExtra("circleExpertUser") instanceof CircleExpertBean) {
                CircleExpertBean expertUser = (CircleExpertBean) getIntent()
                        .getSerializableExtra("circleExpertUser");
                atExperts.add(expertUser);
                addAtExpert(expertUser.getName());
            } else {
                setVisible(waterFallView);
            }
        } else {
            setVisible(waterFallView);
        }
        // Keeps the default of 0 when no "askExpertId" extra is present; getRequestBody sends it
        // only when positive.
        askExpertId = getIntent().getIntExtra("askExpertId", askExpertId);
    }

    private void addAtExpert(String name) {
        // Inserts before the last entry, so [header, "@addAt"] becomes [header, "@A", "@addAt"]
        // for an expert named A.
        commentLines.add(commentLines.size() - 1, "@" + name);
        waterFallView.setData(commentLines);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_actionbar_action:
            case R.id.btn_commit:
                commit();
                break;
            case R.id.iv_circle_camera:
                openImagePicker(true);
                break;
            case R.id.iv_circle_picture:
                openImagePicker(false);
                break;
            case R.id.actionbar_back_rl:
                // Leaves at once when nothing was entered; otherwise asks for confirmation through
                // a dialog whose callbacks carry request code 2.
                if (isEmpty(mImageList) && isEmpty(contentEdit.getText().toString())
                        && isEmpty(nameEdit.getText().toString())) {
                    finish();
                } else {
                    TipDialog dialog = new TipDialog(activity, inflateView(R.layout.dialog_tip_no_title), 2);
                    dialog.setDialogCallback(this);
                    dialog.setNoTitle();
                    dialog.setConfirmText("放弃");
                    dialog.setData("是否放弃编辑？");
                    dialog.showDialog();
                }
                break;
        }
        // The base class still receives every click after the cases above.
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through the same discard check as the toolbar back
        // button; returning false stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        // Code 2 identifies the discard dialog created in onClick.
        if (requestCode == 2) {
            finish();
        }
    }

    private void openImagePicker(boolean showCamera) {
        // The current selection is passed in, so the picker opens with those images checked and
        // returns the full new selection, not only additions.
        com.lcw.library.imagepicker.ImagePicker.getInstance().setTitle("选择图片").showCamera(showCamera) // 显示拍照按钮
                .showImage(true)
                .showVideo(false)
                .setMaxCount(maxImageCount) // 选中数量限制
                .setImagePaths(mImageList) // 当前已选中的图片路径集合
                .setImageLoader(new GlideImageLoader()) // 图片加载器
                // 打开（去其他页面，可接受返回结果）
                .start(activity, pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // 在data中获取图片路径集合
                ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
                logMessage(imagePaths.toString());
                onImagesSelected(imagePaths);
            } else if (requestCode == expertPickRequestCode) {
                try {
                    // A missing or wrong-typed "ety" extra throws here and is caught, leaving the
                    // invitee list unchanged.
                    CircleExpertBean dataBean = (CircleExpertBean) data.getSerializableExtra("ety");
                    atExperts.add(dataBean);
                    addAtExpert(dataBean.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the whole selection with the picker result and syncs the upload queue with it.
     */
    private synchronized void onImagesSelected(List<String> selectedPaths) {
        mImageList.clear();
        mImageList.addAll(selectedPaths);
        displayImages.clear();
        displayImages.addAll(selectedPaths);
        if (selectedPaths.size() < maxImageCount) {
            displayImages.add("camare");
        }

        // 先移除不再选中的图片的上传任务
        for (int i = pendingUploads.size() - 1; i >= 0; i--) {
            String path = pendingUploads.get(i);
            if (!mImageList.contains(path)) {
                pendingUploads.remove(path);
            }
        }

        // 添加新选中的图片到待上传队列，但不立即上传
        for (String path : selectedPaths) {
            // Paths with a stored non-empty URL are not uploaded again, so re-opening the picker
            // only queues new images.
            if (!uploadedUrls.containsKey(path) || TextUtils.isEmpty(uploadedUrls.get(path))) {
                pendingUploads.add(path);
            }
        }

        // 设置5秒后开始上传
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadNextImage();
            }
        }, 5000);

        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int requestCode, int sourceId, String response) {
        logMessage("eeeeeeeeeeeeeeerrror");
        // A failed upload only clears the in-flight flag; its path stays at the head of
        // pendingUploads, so the next uploadNextImage call sends it again.
        if (requestCode == uploadRequestCode) {
            if (isUploading) {
                isUploading = false;
            }
        } else if (requestCode == expertNoticeRequestCode) {
            showToast(response);
        }
    }

    // 发送上传请求
    private void sendUploadRequest(int requestCode, int sourceId, Bundle extras, UploadBase.UploadFile uploadFile) {
        // One FilePathCallback is created lazily and reused for every upload.
        if (fileRequest == null) {
            fileRequest = new FilePathCallback(this, true);
        }
        fileRequest.upload(requestCode, sourceId, extras, uploadFile);
    }

    private long lastCommitTime;

    /**
     * 提交操作
     */
    private void commit() {
        // Clicks within 1000 ms of the previous commit are ignored, so the toolbar action and the
        // button cannot both submit twice.
        if (System.currentTimeMillis() - lastCommitTime < 1000) {
            return;
        }
        lastCommitTime = System.currentTimeMillis();
        name = nameEdit.getText().toString();
        type = typeEdit.getText().toString();
        content = contentEdit.getText().toString();
        // Any title shorter than 2 characters, including an empty one, shows the two-character
        // message; the description likewise needs at least 12 characters.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            if( name.length() < 2){
                showToast("请填写两个字以上的标题");
            } else {
                showToast("请填写标题");
            }
            return;
        }
        if (TextUtils.isEmpty(content) || content.length() < 12) {
            if( content.length() < 12){
                showToast("请填写问题描述（12字以上）");
            } else {
                showToast("请填写问题内容");
            }
            return;
        }

        if (isEmpty(name)) {
            showToast("标题不能为空!");
        } else if (isEmpty(type)) {
            showToast("类别不能为空!");
        } else if (isEmpty(content)) {
            showToast("内容不能为空!");
        } else {
            // 检查是否还有待上传的图片
            if (!isEmpty(pendingUploads)) {
                showLoadingDialog("正在上传...");
                waitingForCommit = true;
                // 开始上传图片
                uploadNextImage();
            } else {
                // 直接提交
                submitTopic();
            }
        }
    }

    // 提交帖子
    private void submitTopic() {
        if (submitTask == null) {
            submitTask = new JsonObjectCallback(this, true);
        }
        // Request code 0 selects the add-topic URL, the JSON body and the loading dialog in the
        // callbacks below.
        submitTask.request(0, 0);
    }

    private void sendExpertNotice() {
        if (expertNoticeTask == null) {
            expertNoticeTask = new JsonObjectCallback(this, true);
        }
        //邀请专家评论
        expertNoticeTask.request(expertNoticeRequestCode, 0);
    }

    /**
     * 获取请求的地址
     *
     * @param requestCode
     */
    @Override
    public String getRequestUrl(int requestCode) {
        // Request codes map to endpoints: 0 adds the post, 28 notifies an expert, 239 uploads a
        // file; any other code gets the base URL.
        if (requestCode == 0) {
            return ApiUrls.bbsAddTopicUrl;
        } else if (requestCode == expertNoticeRequestCode) {
            return ApiUrls.bbsChooseCallUrl;
        } else if (requestCode == uploadRequestCode) {
            return ApiUrls.bbsFileUploadUrl;
        }
        return ApiUrls.apiBaseUrl;
    }

    /**
     * 设置请求参数，有字符串类型的参数可以重写该方法
     *
     * @param requestCode
     * @param sourceId
     */
    @Override
    public Map<String, String> getRequestParams(int requestCode, int sourceId, Bundle extras) {
        Map<String, String> params = new HashMap<>();
        // Only the expert notice uses form parameters, built from the first invitee, the current
        // user and topicId; other requests get an empty map.
        if (requestCode == expertNoticeRequestCode) {
            if (!isEmpty(atExperts)) {
                params.put("callAccountId", atExperts.get(0).getAccountId() + "");
                UserInfoBean user = LLApplication.getUser_2();
                params.put("accountId", user.getAccountId() + "");
                params.put("accountName", user.getNickName() + "");
                params.put("topicId", topicId + "");
            }
        }
        return params;
    }

    /**
     * 设置请求Body体中的Json参数，有参数的请重写该方法
     *
     * @param requestCode
     * @param sourceId
     * @param extras
     */
    @Override
    public JSONObject getRequestBody(int requestCode, int sourceId, Bundle extras) {
        // The notice sends no JSON body; every other request code gets the post body.
        if (requestCode == expertNoticeRequestCode) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            // 获取上传后的URL列表
            if (!isEmpty(mImageList)) {
                List<String> imageUrls = new ArrayList<>();
                // Only images with a stored URL are listed, in selection order; an image whose
                // upload failed is left out of the post.
                for (String imagePath : mImageList) {
                    if (uploadedUrls.containsKey(imagePath) && !TextUtils.isEmpty(uploadedUrls.get(imagePath))) {
                        imageUrls.add(uploadedUrls.get(imagePath));
                    }
                }
                object.putOpt("pictures", new JSONArray(imageUrls));
            }

            object.putOpt("title", name);
            object.putOpt("tag", type);
            if (section != null) {
                // The section id is sent as a string.
                object.putOpt("sectionId", section.getId() + "");
            }
            object.put("content", content);
            if (askExpertId > 0) {
                object.put("askExpertId", askExpertId);
            }
            object.put("authorToken", LLApplication.getInstance().getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    @Override
    public void onRequestStart(int requestCode, int sourceId) {
        // Only the post submission shows a loading dialog; onRequestEnd dismisses the dialog after
        // every request.
        if (requestCode == 0) {
            showLoadingDialog("正在加载中...");
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int sourceId, boolean isOk, String response, JSONObject object) {
        if (requestCode == expertNoticeRequestCode) {
            if (isOk) {
                logMessage(response);
                // Chain step: with 3 invitees, a success removes the first and sends to the next,
                // so 3 notices go out, and after the last the screen closes in 1000 ms. A failure
                // shows the message and stops the chain.
                if (atExperts.size() > 1) {
                    atExperts.remove(0);
                    sendExpertNotice();
                } else {
                    finishDelayed(1000);
                }
            } else {
                showToast(response);
            }
        } else {
            if (isOk) {
                showToast(response);
                try {
                    // If "data" is missing or not an int, topicId keeps its previous value, which
                    // is 0 before any successful submit.
                    topicId = object.getInt("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The invited experts are told about the new topic one by one; the screen closes after the last.
                if (!isEmpty(atExperts)) {
                    sendExpertNotice();
                } else {
                    finishDelayed(500);
                }
            } else {
                showToast(response);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, int... itemType) {
        // A tap on an image opens the photo viewer on the whole list at that index; the trailing
        // add tile opens the picker with the camera shown.
        if (position < mImageList.size()) {
            JobDetailBean bean = new JobDetailBean();
            bean.setImg(mImageList);
            startActivity2(PhotoActivity.class, "bean", bean, "position", position);
        } else {
            openImagePicker(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int sourceId, boolean isOk) {
        dismissLoadingDialog();
    }

    // 处理上传文件回调
    @Override
    public void onFilePathLoaded(int requestCode, int sourceId, boolean isOk, String path, String response) {
        // The in-flight flag is cleared before uploadNextImage so that call can send the next
        // file.
        isUploading = false;
        logMessage(response);
        if (!TextUtils.isEmpty(currentUploadPath)) {
            // 从待处理列表移除
            pendingUploads.remove(currentUploadPath);
            // 保存上传结果
            if (isOk) {
                // The raw response text is stored as the image URL.
                uploadedUrls.put(currentUploadPath, response);
            }
        }
        // 继续上传下一张
        uploadNextImage();
    }

    // 上传下一张图片
    private void uploadNextImage() {
        // Queue empty means all uploads are done; a waiting commit is then submitted once and the
        // flag is reset.
        if (pendingUploads.size() > 0) {
            currentUploadPath = pendingUploads.get(0);
            UploadBase.UploadFile uploadFile = new UploadBase.UploadFile();
            uploadFile.key = "file";
            uploadFile.path = currentUploadPath;

            // If an upload is already running, nothing is sent; its completion callback calls this
            // method again.
            if (!isUploading) {
                isUploading = true;
                sendUploadRequest(uploadRequestCode, 1, extras, uploadFile);
            }
        } else {
            // 所有图片上传完毕，且标记了等待提交，则直接提交
            if (waitingForCommit) {
                submitTopic();
                waitingForCommit = false;
            }
        }
    }
}
