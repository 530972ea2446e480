/*
 * Shows and edits the user's resume profile. On creation it requests the resume by token and fills
 * the text views and completion check boxes from the returned user info. Each row opens a dialog
 * or a child activity, and the result is written both to the view and to the shared map of changed
 * fields. The map holds only edited fields, keyed by server field names. The action button submits
 * the map as the userInfo object of a request, and the OK button passes it as JSON, with the
 * resume bean, to the next page. Network work is driven by integer request codes that select the
 * URL and body below, while EventBus delivers updated user info and a finish signal on the main
 * thread, so the register call in onCreate and the unregister call in onDestroy must stay paired.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.base.UploadBase;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.bean.UserResumeBean;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.StoragePaths;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.FilePathCallback;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.UserResumeCallback;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PhotoPicker;
import com.b446055391.wvn.view.ItemSelectDialog;
import com.b446055391.wvn.view.dialogs.DatePickerDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements one listener per loader type; every loader created here is given this activity, and
 * the request code decides URL and body in getRequestUrl and getRequestBody.
 */
public class UserInfoActivity extends BaseActionbarActivity implements FilePathCallback.FilePathListener, UserResumeCallback.UserResumeListener, 
        JsonArrayCallback.JsonArrayListener, JsonObjectCallback.JsonObjectListener {
    /** 简历信息*/
    private UserResumeBean userResume;
    /** 用户个人信息*/
    private UserInfoBean userInfo;
    /** 简历信息加载*/
    private UserResumeCallback userInfoLoader;
    /** 数据字典加载*/
    private JsonArrayCallback dictLoader;
    /** 头像*/
    private ImageView avatarView;
    /** 用户头像设置*/
    private RelativeLayout headerLayout;
    /** 用户昵称设置*/
    private RelativeLayout usernameLayout;
    /** 信息选择对话框*/
    private ItemSelectDialog sexDialog;
    /** 性别*/
    private TextView sexText;
    /** 提交服务器接口*/
    private JsonObjectCallback userResumeSubmitter;
    /** 生日选择对话框*/
    private DatePickerDialog birthdayPicker;
    /** 学历*/
    private TextView eduText;
    /** 生日*/
    private TextView birthdayText;
    /** 电话*/
    private TextView phoneText;
    /** 昵称*/
    private TextView nameText;
    /** 姓名*/
    private TextView realNameText;
    /** 姓名认证状态*/
    private TextView realNameStatusText;
    /** 身份证号码*/
    private TextView idCardText;

    /**
     * Completion markers for each field, toggled with setSelected rather than setChecked, driven
     * only by updateCheckStates.
     */
    private CheckBox birthdayCheck;
    private CheckBox eduCheck;
    private CheckBox sexCheck;
    private CheckBox phoneCheck;
    private CheckBox nameCheck;
    private CheckBox nameStatusCheck;
    private CheckBox realNameCheck;
    private CheckBox idCardCheck;
    private CheckBox avatarCheck;

    private FilePathCallback fileUploader;
    private PhotoPicker avatarPicker;

    /**
     * Holds the URL returned by the last successful avatar upload.
     */
    private String avatarUrl = "";

    /**
     * Sex dictionary entries in the same order as the dialog items, so a clicked position indexes
     * straight into this list.
     */
    private List<DictPostBean> sexList;
    /**
     * Dictionary sn of the chosen sex; the map also receives it under "sex".
     */
    private String sexSn = "";
    /**
     * True when getConfirmIdCard() is 1; while true, the real name, ID card and status rows only
     * show a toast instead of opening an editor.
     */
    private boolean confirmed;
    private String eduSn = "";
    /**
     * Starts as the current time and is replaced in setData by the parsed birthday, or by a date
     * twenty years back.
     */
    private Date birthdayDate = new Date();
    private Bundle extras;

    /**
     * Pending edits keyed by server field name, filled by dialogs and activity results, then read
     * by getRequestBody and the OK button.
     */
    public Map<String, Object> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initActionbar();
        setTitleText("我的简历");

        // The cached user is not rendered yet; the views stay empty until onUserResumeLoaded or a
        // posted UserInfoBean calls setData.
        userInfo=LLApplication.getUser_2();
        initView();
        loadUserInfo();

        // Registered after the first request starts; update and load below are the subscribers.
        EventBus.getDefault().register(this);
        checkLogin();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Without user info nothing is rendered and the check states keep their defaults.
        if (userInfo!=null) {
            setText2(nameText, userInfo.getNickName());
            setText2(eduText, userInfo.getEducation());
            setText2(birthdayText, userInfo.getBirthday());
            setText2(phoneText, userInfo.getMobile());
            setText2(sexText, userInfo.getSex());
            // The fallback image depends on sex: "女" picks the girl head, any other value
            // including empty picks the boy head.
            loadImage(avatarView, userInfo.getAvatar(),
                    new int[] {"女".equals(userInfo.getSex()) ? R.drawable.head_girl : R.drawable.head_boy});

            // A parse failure keeps the previous birthdayDate, so the picker opens on the last
            // good value.
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                try {
                    birthdayDate = DateUtil.DATE_FORMAT.parse(userInfo.getBirthday());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no stored birthday the picker defaults to twenty years before now, for example
            // year Y becomes Y-20.
            if (birthdayDate==null || TextUtils.isEmpty(userInfo.getBirthday())) {
                Calendar cal= Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.YEAR, -20);
                birthdayDate = cal.getTime();
            }
            confirmed = userInfo.getConfirmIdCard()==1;
            setText2(realNameText, userInfo.getUserName());
            setText2(idCardText, userInfo.getIdCard());
            // The status label follows the same confirmed flag that locks the identity rows.
            realNameStatusText.setText(confirmed ? "已认证/上传" : "未认证");
            updateCheckStates();
        }
    }

    /**
     * 更新状态
     */
    private void updateCheckStates() {
        // Reads the text views, so it must run after they are set; it also dereferences userInfo,
        // which must not be null here.
        birthdayCheck.setSelected(!isEmpty(birthdayText.getText().toString()));
        nameCheck.setSelected(!isEmpty(nameText.getText().toString()));
        eduCheck.setSelected(!isEmpty(eduText.getText().toString()));
        phoneCheck.setSelected(!isEmpty(phoneText.getText().toString()));
        sexCheck.setSelected(!isEmpty(sexText.getText().toString()));
        // An avatar counts as set only when it is not empty and not one of the three default image
        // paths.
        avatarCheck.setSelected(!isEmpty(userInfo.getAvatar()) && 
                !userInfo.getAvatar().endsWith("avatar/man.png") && 
                !userInfo.getAvatar().endsWith("avatar/woman.png") && 
                !userInfo.getAvatar().endsWith("avatar/avatar.png"));
        nameStatusCheck.setSelected(userInfo.getConfirmIdCard()==1);
        realNameCheck.setSelected(!isEmpty(realNameText.getText().toString()));
        idCardCheck.setSelected(!isEmpty(idCardText.getText().toString()));
    }


    /**
     * 初始化控件
     */
    private void initView() {
        avatarView = findView(R.id.img_user_header);
        headerLayout = findView(R.id.rl_user_header);
        usernameLayout = findView(R.id.rl_usename);
        nameText = findView(R.id.tv_name);
        sexText = findView(R.id.tv_user_sex);
        birthdayText = findView(R.id.tv_user_birthday);
        phoneText = findView(R.id.tv_phone);
        eduText = findView(R.id.tv_edu);
        
        birthdayCheck = findView(R.id.cb_birthday);
        eduCheck = findView(R.id.cb_edu);
        avatarCheck = findView(R.id.cb_img);
        nameCheck = findView(R.id.cb_name);
        phoneCheck = findView(R.id.cb_phone);
        sexCheck = findView(R.id.cb_sex);
        nameStatusCheck = findView(R.id.cb_name_status);
        realNameCheck = findView(R.id.cb_real_name);
        idCardCheck= findView(R.id.cb_id_card);
        
        idCardText = findView(R.id.tv_id_card);
        realNameText = findView(R.id.tv_real_name);
        realNameStatusText = findView(R.id.tv_real_name_status);

        // Every registered row is dispatched by view id in onClick.
        setOnClickListener(headerLayout);
        setOnClickListener(usernameLayout);
        setOnClickListener(findView(R.id.rl_phone));
        setOnClickListener(findView(R.id.rl_sex));
        setOnClickListener(findView(R.id.rl_birthday));
        setOnClickListener(findView(R.id.btn_ok));
        setOnClickListener(findView(R.id.rl_edu));
        setOnClickListener(findView(R.id.rl_real_name));
        setOnClickListener(findView(R.id.rl_id_card));
        setOnClickListener(findView(R.id.rl_real_name_status));

        // The save action text routes to onActionClick, which submits the map.
        setActionText("保存");
    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        submitUserInfo();
    }

    /**
     * Finishes this screen when another page posts the string "resumeFinish".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String text) {
        if ("resumeFinish".equals(text)) {
            finish();
        }
    }

    /**
     * Replaces the shown user with the posted bean and re-renders; exceptions from setData are
     * printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void load(UserInfoBean text) {
        if (text!=null) {
            try {
                userInfo=text;
                setData();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // An empty map is sent as "{}"; after editing only the nickname the text would be
                // {"nickName":"abc"}.
                String text = "{}";
                if (!isEmpty(map)) {
                    text = new Gson().toJson(map);
                }
                // An empty resume bean is created when loading has not succeeded, so the next page
                // always receives a non-null extra.
                if (userResume == null) {
                    userResume = new UserResumeBean();
                }
                startActivity2(UserInfo2Activity.class, "map", text, "ety", userResume);
                break;

            case R.id.rl_sex:
                // The dictionary is fetched only when the cache entry is missing or empty;
                // onJsonArrayLoaded then opens the dialog itself.
                if (StoragePaths.dictCache.get("sex") == null || isEmpty(StoragePaths.dictCache.get("sex"))) {
                    loadSexDict();
                } else {
                    showSexDialog();
                }
                break;
            case R.id.rl_birthday:
                // The picker opens on the currently held birthday, not on the text shown.
                showBirthdayPicker(birthdayDate.getTime());
                break;
            case R.id.rl_phone:
                // Request codes 20, 21, 5, 8, 9 and 10 used here are matched one by one in
                // onActivityResult.
                startActivityForResult2(21, ChangeNameActivity.class, "preValue", phoneText.getText(), 
                        "key", "联系手机", "title", "编辑手机");
                break;
           
            case R.id.rl_real_name_status:
                if (confirmed) {
                    showToast("您已经完成身份证认证");
                } else {
                    // This screen returns a whole UserInfoBean under "userInfo" instead of a
                    // single "preValue" string.
                    startActivityForResult2(10, UserInfoIDCardActivity.class, "preValue", idCardText.getText(),
                            "key", "身份证号", "line", 1);
                }
                break;

            case R.id.rl_real_name:
                if (confirmed) {
                    showToast("您已经完成身份证认证");
                } else {
                    startActivityForResult2(9, ChangeNameActivity.class, "preValue", realNameText.getText(),
                            "key", "真实姓名", "line", 1);
                }
                break;

            case R.id.rl_id_card:
                if (confirmed) {
                    showToast("您已经完成身份证认证");
                } else {
                    startActivityForResult2(8, ChangeNameActivity.class, "preValue", idCardText.getText(),
                            "key", "身份证号", "line", 1);
                }
                break;

            case R.id.rl_edu:
                startActivityForResult2(5, SelectListActivity.class, "key", Constants.SELECT_KEY_EDU);
                break;
                
            case R.id.rl_user_header:
                // The picker is created once; checkPermission starts the flow, and its results
                // come back through onRequestPermissionsResult and the else branch of
                // onActivityResult.
                if (isEmpty(avatarPicker)) {
                    avatarPicker = new PhotoPicker(this);
                }
                avatarPicker.checkPermission();
                break;
            case R.id.rl_usename:
                startActivityForResult2(20, ChangeNameActivity.class, "preValue", nameText.getText(),
                        "key", "昵称", "max", 15);
                break;
            default:
                break;
        }
    }

    /**
     * 显示性别选择对话框
     */
    private void showSexDialog() {
        // Entries named "男女不限" are removed from the cached list itself, keeping sexList aligned
        // with items; for example a cache of [男, 女, 男女不限] gives items [男, 女], and position 1 maps
        // to 女.
        sexList = StoragePaths.dictCache.get("sex");
        List<String> items = new ArrayList<>();
        for (Iterator<DictPostBean> iterator = sexList.iterator(); iterator.hasNext(); ) {
            DictPostBean bean = iterator.next();
            if ("男女不限".equals(bean.getName())) {
                iterator.remove();
            } else {
                items.add(bean.getName());
            }
        }
        // The dialog is built once but gets fresh items and a fresh listener each time it opens.
        if (sexDialog == null) {
            sexDialog = new ItemSelectDialog((BaseActivity) activity, items);
        }
        sexDialog.updateItems(items);
        sexDialog.setSelectionListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... subPos) {
                // The bounds check ignores positions beyond the list; the dialog is dismissed
                // either way.
                if (sexList.size() > position) {
                    sexText.setText(sexList.get(position).getName());
                    // The view shows the name while the map stores the dictionary sn.
                    map.put("sex", sexList.get(position).getSn());
                    sexSn = sexList.get(position).getSn();
                }
                sexDialog.dismissDialog();
            }
        });
        sexDialog.show();
    }

    /**
     * 出生日期选择对话框
     */
    private void showBirthdayPicker(long date) {
        // Created once with the initial birthday; setDateTime then moves it to the passed date on
        // every open.
        if (birthdayPicker == null) {
            birthdayPicker = new DatePickerDialog(activity, birthdayDate);
        }
        birthdayPicker.setDateTime(date);
        birthdayPicker.show(true);
        // Each selection updates the held date, the label and the map with the same formatted
        // string.
        birthdayPicker.setDateSelectListener(new DatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                birthdayDate = date;
                birthdayText.setText(birthdayPicker.dateFormat.format(date));
                map.put("birthday", birthdayPicker.dateFormat.format(date));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the picker only after it has been created by a header click.
        if (avatarPicker != null) {
            avatarPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        try {
            // Cancelled or failed child results, including picker cancellations, change nothing.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Only a Serializable extra of the right type is accepted; anything else leaves the
            // current user untouched.
            if (requestCode == 10) {
                if (intent.getSerializableExtra("userInfo") != null 
                        && intent.getSerializableExtra("userInfo") instanceof UserInfoBean) {
                    userInfo = (UserInfoBean) intent.getSerializableExtra("userInfo");
                    confirmed = userInfo.getConfirmIdCard()==1;
                    if (userInfo!=null){
                        // This activity is itself subscribed to UserInfoBean, so its load handler
                        // also receives this post and re-renders.
                        EventBus.getDefault().post(userInfo);
                    }
                    setData();
                    // After confirmation the displayed ID number and real name are copied into the
                    // map so that they are submitted.
                    if (confirmed) {
                        map.put("idCard", idCardText.getText().toString().trim());
                        map.put("userName", realNameText.getText().toString().trim());
                    }
                }
            } else if (requestCode == 20) {
                nameText.setText(intent.getStringExtra("preValue"));
                map.put("nickName", nameText.getText().toString().trim());
            } else if (requestCode == 21) {
                phoneText.setText(intent.getStringExtra("preValue"));
                map.put("mobile", phoneText.getText().toString().trim());
            } else if (requestCode == 5) {
                // The label shows the chosen name, while the map and eduSn hold its sn.
                eduText.setText(intent.getStringExtra("preValue"));
                eduSn = intent.getStringExtra("sn");
                map.put("education", eduSn);
            } else if (requestCode == 8) {
                idCardText.setText(intent.getStringExtra("preValue"));
                map.put("idCard", idCardText.getText().toString().trim());
            } else if (requestCode == 9) {
                realNameText.setText(intent.getStringExtra("preValue"));
                map.put("userName", realNameText.getText().toString().trim());
            } else {
                // Any code not handled above is treated as a photo result from the picker; a null
                // picker throws, and the exception is caught below.
                Bitmap bitmap = avatarPicker.onActivityResult(requestCode, resultCode, intent);
                if (!isEmpty(bitmap)) {
                    avatarPicker.saveBitmap(bitmap);
                    extras = intent.getExtras();
                    UploadBase.UploadFile file = new UploadBase.UploadFile();
                    file.key = "file";
                    file.path = avatarPicker.path;
                    // Source code 6 selects the avatar upload URL in getRequestUrl, and the saved
                    // file is sent under the form key "file".
                    uploadFile(6, 1, extras, file);
                }
            }
            // Runs after every accepted result so that the markers match the newly set text.
            updateCheckStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        if (userInfoLoader == null) {
            userInfoLoader = new UserResumeCallback(this, true);
        }
        // Code 0 matches no explicit case in getRequestUrl, so it falls through to the
        // resume-by-token URL.
        userInfoLoader.request(0, 0, true);
    }

    /**
     * 提交服务器
     */
    private void submitUserInfo() {
        if (userResumeSubmitter == null) {
            userResumeSubmitter = new JsonObjectCallback(this, true);
        }
        // Code 4 selects the worker info URL and is the only code for which getRequestBody returns
        // a body.
        userResumeSubmitter.request(4, 0);
    }

    /**
     * 加载性别数据字典
     */
    private void loadSexDict() {
        if (dictLoader == null) {
            dictLoader = new JsonArrayCallback(this, true);
        }
        // Code 7 selects the gender dictionary URL; the response arrives in onJsonArrayLoaded.
        dictLoader.request(7, 0, true);
    }

    /**
     * 上传头像
     */
    private void uploadFile(int sourceReqCode, int requestCode, Bundle extras, UploadBase.UploadFile files) {
        if (fileUploader == null) {
            fileUploader = new FilePathCallback(this, true);
        }
        // The loader is created once and reused; success or failure arrives in onFilePathLoaded.
        fileUploader.upload(sourceReqCode, requestCode, extras, files);
    }

    @Override
    public void onFilePathLoaded(int sourceReqCode, int requestCode, boolean success, String statusInfo, String msg) {
        // The status text is shown whether or not the upload succeeded.
        showToast(statusInfo);
        if (success) {
            try {
                if (userInfo != null) {
                    // Storing the new URL on userInfo lets updateCheckStates mark the avatar as
                    // set.
                    userInfo.setAvatar(msg);
                    loadImage(avatarView, msg, new int[] {"女".equals(userInfo.getSex()) ? R.drawable.head_girl : R.drawable.head_boy});
                    updateCheckStates();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatarUrl = msg;
            // The map records the URL even when userInfo is null, so the next submit still sends
            // it.
            map.put("avatar", msg);
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Maps request codes to endpoints: 6 avatar upload, 4 worker info, 7 gender dictionary,
        // and any other code the resume by token.
        return requestCode == 6 ? ApiUrls.workersUploadAvatarUrl : (requestCode == 4 ? ApiUrls.ssoWorkersInfoUrl :
                (requestCode == 7 ? ApiUrls.dictGenderListUrl : ApiUrls.ssoResumeByTokenUrl));
    }

    @Override
    public Map<String, String> getRequestParams(int reqCode, int requestCode, Bundle extras) {
        // No request here sends query parameters.
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int reqCode, int requestCode, Bundle extras) {
        // Only code 4 builds a body; empty values are skipped, so {"sex":"","nickName":"a"}
        // becomes {"userInfo":{"nickName":"a"}}; a JSON error returns null.
        if (reqCode == 4) {
            JSONObject object = new JSONObject();
            try {
                JSONObject object1 = new JSONObject();
                for (String key : map.keySet()) {
                    if (!isEmpty(map.get(key))) {
                        object1.putOpt(key, map.get(key));
                    }
                }

                object.putOpt("userInfo", object1);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onRequestStart(int sourceReqCode, int requestCode) {
        // One shared loading dialog covers every request code.
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int sourceReqCode, int requestCode, boolean success) {
        dismissLoadingDialog();
    }

    @Override
    public void onUserResumeLoaded(int sourceReqCode, int requestCode, boolean success, String statusInfo, UserResumeBean text) {
        // A successful load replaces both the resume and the user info, then re-renders; otherwise
        // only the status text is shown.
        if (success && !isEmpty(text)) {
            userResume = text;
            userInfo = text.getUserInfo();
            setData();
        } else {
            showToast(statusInfo);
        }
    }

    @Override
    public void onJsonObjectLoaded(int sourceReqCode, int requestCode, boolean success, String statusInfo, JSONObject msg) {
        showToast(statusInfo);
        if (success) {
            // Posts "resumeFinish1"; update here reacts only to "resumeFinish", so this screen
            // stays open.
            EventBus.getDefault().post("resumeFinish1");
        }
    }

    @Override
    public void onJsonArrayLoaded(int sourceReqCode, int requestCode, boolean success, String statusInfo, JSONArray msg) {
        if (success) {
            // A non-empty list is cached under "sex" for later opens, and the dialog is shown at
            // once.
            List<DictPostBean> list = JsonUtils.parseArray(msg, DictPostBean.class);
            if (!isEmpty(list)) {
                StoragePaths.dictCache.put("sex", list);
                showSexDialog();
            } else {
                showToast("查询不到数据");
            }
        } else {
            showToast(statusInfo);
        }
    }
}
