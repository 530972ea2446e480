/*
 * Shows and edits one staff enrollment record, looked up by the "id" intent extra. Request 0 loads
 * the record; setData copies it into the form, and the check boxes show which fields are filled.
 * Dialogs, date pickers and child screens write changed values into the shared `map`;
 * collectChanges adds typed edits that differ from the record. The map is then sent through
 * request 4 by the action button, or passed as JSON to the next screen by the OK button. Only
 * setData needs a loaded record, but collectChanges and hasChanges read enrollRecord, so every
 * caller first checks it is not null. EventBus closes the screen on the "recordFinish" event.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PhotoPicker;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.EnrollRecordBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.view.ItemSelectDialog;
import com.b446055391.wvn.view.dialogs.DatePickerDialog;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.StoragePaths;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the listener for its own JsonObjectCallback objects: the int request id picks the URL
 * and the params, with 0 for loading the record and 4 for saving it.
 */
public class EnrollRecordActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener, JsonObjectCallback.JsonObjectListener {
    /**
     * Sign-up id from the launching intent, 0 when the extra is missing; it is sent as signUpId on
     * request 0.
     */
    private int id = 0;
    private RelativeLayout headerLayout, nameLayout;
    private TextView sexText, birthdayText, phoneText, realNameText, realNameStatusText, idCardText, departmentText, jobText;
    private EditText bankEdit, subBankEdit, bankNoEdit;
    private TextView entryDateText, marryText, bearText, eduText, joinText, nativeText, firstSocialText;
    private EditText nationEdit, politicsEdit, nativeAddrEdit, socialNoEdit;
    private CheckBox departmentCheck, jobCheck, realNameCheck, nameStatusCheck;
    private CheckBox idCardCheck, entryDateCheck, birthdayCheck, sexCheck, marryCheck, bearCheck, eduCheck, joinCheck;
    private CheckBox politicsCheck, nationCheck, nativeCheck, nativeAddrCheck, bankCheck, subBankCheck, bankNoCheck, firstSocialCheck, socialNoCheck;
    private PhotoPicker avatarPicker;
    private ItemSelectDialog sexDialog, dictDialog;
    private JsonObjectCallback userInfoRequest, saveRequest;
    private UserInfoBean user;
    private EnrollRecordBean enrollRecord;
    private String sexSn = "", pendingValue = "";
    /**
     * Set from the record's confirmIdCard in setData, or from the returned user after request code
     * 10. When true, the name and ID card rows are locked, and so are the sex and birthday rows
     * once they hold text.
     */
    private boolean idCardConfirmed;
    private DatePickerDialog datePicker;
    /**
     * Built once when the activity is created and never reassigned here. It is given to the
     * DatePickerDialog constructor, and the work-time picker opens on it every time.
     */
    private Date workTimeDefault = new Date();
    /**
     * Pending changes, keyed by the names of the request parameters. Dialogs, onActivityResult and
     * collectChanges add or overwrite entries, and none are removed here. Empty values are left
     * out when the save params are built.
     */
    public Map<String,String> map = new HashMap<>();
    /**
     * Set only by the area picker result (request code 8); they stay null until a place is picked.
     */
    private String city, province;
    /**
     * The list behind the open dict dialog, replaced on each showDictDialog call so the click
     * handler indexes the list that is shown.
     */
    List<DictPostBean> dictList;
    /**
     * These keys serve both as dictCache keys and as map keys, so renaming one changes what is
     * stored and what is sent.
     */
    private final String firstSbKey = "firstSb";
    private final String marryStateKey = "marryState";
    private final String birthStateKey = "birthState";
    private final String workTimeKey = "workTime";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_enroll_record);
        initActionbar();
        setTitleText("入职登记");
        id = getIntent().getIntExtra("id", 0);
        initDictData();
        initView();
        requestUserInfo();
        EventBus.getDefault().register(this);
        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes three fixed two-item lists into dictCache under firstSb, marryState and birthState,
     * replacing any earlier entries on each launch. Only the names are set; showDictDialog reads
     * these lists by key.
     */
    private void initDictData() {
        if (isEmpty(StoragePaths.dictCache.get("firstSb"))) {
        }
        List<DictPostBean> firstSbList = new ArrayList<>();
        DictPostBean firstSbBean = new DictPostBean();
        firstSbBean.setName("是");
        firstSbList.add(firstSbBean);

        firstSbBean = new DictPostBean();
        firstSbBean.setName("否");
        firstSbList.add(firstSbBean);
        StoragePaths.dictCache.put("firstSb", firstSbList);

        List<DictPostBean> marryList = new ArrayList<>();
        DictPostBean marry = new DictPostBean();
        marry.setName("已婚");
        marryList.add(marry);

        marry = new DictPostBean();
        marry.setName("未婚");
        marryList.add(marry);
        StoragePaths.dictCache.put("marryState", marryList);

        List<DictPostBean> bearList = new ArrayList<>();
        DictPostBean bearBean = new DictPostBean();
        bearBean.setName("已育");
        bearList.add(bearBean);
        bearBean = new DictPostBean();
        bearBean.setName("未育");
        bearList.add(bearBean);
        StoragePaths.dictCache.put("birthState", bearList);
    }

    /**
     * Does nothing while the record is null. For the name and the ID card it shows the first
     * getter's value and falls back to the other one when it is empty, so a record with an empty
     * userName shows getName().
     */
    private void setData() {
        if (enrollRecord != null) {
            setText2(departmentText, enrollRecord.getDeptName());
            setText2(jobText, enrollRecord.getRecName());

            setText2(realNameText, isEmpty(enrollRecord.getUserName()) ? enrollRecord.getName() : enrollRecord.getUserName());
            setText2(idCardText, isEmpty(enrollRecord.getIdCard()) ? enrollRecord.getUserIdCard() : enrollRecord.getIdCard());
            idCardConfirmed = enrollRecord.getConfirmIdCard() == 1;
            realNameStatusText.setText(idCardConfirmed ? "已认证/上传" : "未认证");
            setText2(entryDateText, enrollRecord.getPlanEntryDate());

            setText2(birthdayText, enrollRecord.getBirthday());
            setText2(sexText, enrollRecord.getSex());
            setText2(marryText, enrollRecord.getMarryState());
            setText2(bearText, enrollRecord.getBirthState());
            setText2(eduText, enrollRecord.getEducation());
            setText2(joinText, enrollRecord.getWorkTime());
            setText2(nationEdit, enrollRecord.getNation());
            setText2(politicsEdit, enrollRecord.getPolitics());
            // Province and city are trimmed and joined. hasChanges and collectChanges build the
            // same string, so the three must stay identical or an unedited record will look
            // changed.
            setText2(nativeText, CommonUtils.trimOrEmpty(enrollRecord.getProvince()) + CommonUtils.trimOrEmpty(enrollRecord.getCity()));
            setText2(nativeAddrEdit, enrollRecord.getAddress());
            setText2(bankEdit, enrollRecord.getBankName());
            setText2(subBankEdit, enrollRecord.getBankOpen());
            setText2(bankNoEdit, enrollRecord.getCardNum());
            setText2(firstSocialText, firstSbText());
            setText2(socialNoEdit, enrollRecord.getSbAccount());

            idCardConfirmed = enrollRecord.getConfirmIdCard() == 1 ? true : false;
            // If parsing throws, birthDate keeps its earlier value, which is non-null from the
            // field initialiser. The default below therefore applies when the birthday text is
            // empty or birthDate is null.
            if (!TextUtils.isEmpty(enrollRecord.getBirthday())) {
                try {
                    birthDate = DateUtil.DATE_FORMAT.parse(enrollRecord.getBirthday());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (birthDate == null || TextUtils.isEmpty(enrollRecord.getBirthday())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Opens the birthday picker twenty years back; for example, a record opened on
                // some day in year Y starts the picker on the same day in year Y minus 20.
                calendar.add(Calendar.YEAR, -20);
                birthDate = calendar.getTime();
            }
            // Runs last, because the check states are read from the text just written to the
            // views.
            refreshCheckStates();
        }
    }

    /**
     * Maps the stored code "1" to the first dict label and "2" to the second, and anything else,
     * including null, to an empty string. It is the reverse of the mapping in the dict click
     * handler.
     */
    private String firstSbText() {
        return "1".equals(enrollRecord.getFirstSb()) ? "是" : "2".equals(enrollRecord.getFirstSb()) ? "否" : "";
    }

    /**
     * A check is selected when its field's text is non-empty. The name-status check instead
     * follows the record's confirmIdCard and stays unselected while the record is null, even after
     * a confirmation comes back in onActivityResult.
     */
    private void refreshCheckStates() {
        jobCheck.setSelected(!isEmpty(jobText.getText().toString()));
        departmentCheck.setSelected(!isEmpty(departmentText.getText().toString()));
        realNameCheck.setSelected(!isEmpty(realNameText.getText().toString()));
        nameStatusCheck.setSelected(((enrollRecord != null) ? enrollRecord.getConfirmIdCard() : 0) == 1);
        idCardCheck.setSelected(!isEmpty(idCardText.getText().toString()));
        entryDateCheck.setSelected(!isEmpty(entryDateText.getText().toString()));

        birthdayCheck.setSelected(!isEmpty(birthdayText.getText().toString()));
        sexCheck.setSelected(!isEmpty(sexText.getText().toString()));
        marryCheck.setSelected(!isEmpty(marryText.getText().toString()));
        bearCheck.setSelected(!isEmpty(bearText.getText().toString()));
        eduCheck.setSelected(!isEmpty(eduText.getText().toString()));

        joinCheck.setSelected(!isEmpty(joinText.getText().toString()));
        politicsCheck.setSelected(!isEmpty(politicsEdit.getText().toString()));
        nationCheck.setSelected(!isEmpty(nationEdit.getText().toString()));
        nativeCheck.setSelected(!isEmpty(nativeText.getText().toString()));
        nativeAddrCheck.setSelected(!isEmpty(nativeAddrEdit.getText().toString()));

        bankCheck.setSelected(!isEmpty(bankEdit.getText().toString()));
        subBankCheck.setSelected(!isEmpty(subBankEdit.getText().toString()));
        bankNoCheck.setSelected(!isEmpty(bankNoEdit.getText().toString()));
        firstSocialCheck.setSelected(!isEmpty(firstSocialText.getText().toString()));
        socialNoCheck.setSelected(!isEmpty(socialNoEdit.getText().toString()));
    }

    /**
     * Must run before setData or refreshCheckStates, which use every field found here. Only the
     * seven EditTexts get live check syncing; the TextViews fed by dialogs and results update
     * their checks by hand or through refreshCheckStates.
     */
    private void initView() {
        headerLayout = findView(R.id.rl_user_header);
        nameLayout = findView(R.id.rl_usename);

        birthdayCheck = findView(R.id.cb_birthday);
        eduCheck = findView(R.id.cb_edu);
        sexCheck = findView(R.id.cb_sex);
        nameStatusCheck = findView(R.id.cb_name_status);
        realNameCheck = findView(R.id.cb_real_name);
        idCardCheck = findView(R.id.cb_id_card);
        departmentCheck = findView(R.id.cb_department);
        jobCheck = findView(R.id.cb_job);
        entryDateCheck = findView(R.id.cb_entryDate);
        marryCheck = findView(R.id.cb_marry);
        bearCheck = findView(R.id.cb_bear);
        joinCheck = findView(R.id.cb_join);
        nationCheck = findView(R.id.cb_nation);
        politicsCheck = findView(R.id.cb_politics);
        nativeCheck = findView(R.id.cb_native);
        nativeAddrCheck = findView(R.id.cb_native_addr);
        bankCheck = findView(R.id.cb_bank);
        subBankCheck = findView(R.id.cb_sub_bank);
        bankNoCheck = findView(R.id.cb_bank_no);
        firstSocialCheck = findView(R.id.cb_first_social);
        socialNoCheck = findView(R.id.cb_social_no);

        sexText = findView(R.id.tv_user_sex);
        birthdayText = findView(R.id.tv_user_birthday);
        phoneText = findView(R.id.tv_phone);
        eduText = findView(R.id.tv_edu);
        idCardText = findView(R.id.tv_id_card);
        realNameText = findView(R.id.tv_real_name);
        realNameStatusText = findView(R.id.tv_real_name_status);
        departmentText = findView(R.id.tv_department);
        jobText = findView(R.id.tv_job);
        entryDateText = findView(R.id.tv_entryDate);
        marryText = findView(R.id.tv_marry);
        bearText = findView(R.id.tv_bear);
        joinText = findView(R.id.tv_join);
        nationEdit = findView(R.id.tv_nation);
        politicsEdit = findView(R.id.tv_politics);
        nativeText = findView(R.id.tv_native);
        nativeAddrEdit = findView(R.id.tv_native_addr);
        bankEdit = findView(R.id.tv_bank);
        subBankEdit = findView(R.id.tv_sub_bank);
        bankNoEdit = findView(R.id.tv_bank_no);
        firstSocialText = findView(R.id.tv_first_social);
        socialNoEdit = findView(R.id.tv_social_no);

        bindCheckBox(nationEdit,nationCheck);
        bindCheckBox(politicsEdit,politicsCheck);
        bindCheckBox(nativeAddrEdit,nativeAddrCheck);
        bindCheckBox(bankEdit,bankCheck);
        bindCheckBox(subBankEdit,subBankCheck);
        bindCheckBox(bankNoEdit,bankNoCheck);
        bindCheckBox(socialNoEdit,socialNoCheck);

        setOnClickListener(headerLayout);
        setOnClickListener(nameLayout);
        setOnClickListener(findView(R.id.rl_phone));
        setOnClickListener(findView(R.id.rl_sex));
        setOnClickListener(findView(R.id.rl_birthday));
        setOnClickListener(findView(R.id.btn_ok));
        setOnClickListener(findView(R.id.rl_edu));
        setOnClickListener(findView(R.id.rl_join));

        setOnClickListener(findView(R.id.rl_bear));
        setOnClickListener(findView(R.id.rl_marry));
        setOnClickListener(findView(R.id.rl_native));
        setOnClickListener(findView(R.id.rl_first_social));
        setOnClickListener(findView(R.id.rl_real_name));

        setOnClickListener(findView(R.id.rl_id_card));
        setOnClickListener(findView(R.id.rl_real_name_status));
        setOnClickListener(findView(R.id.actionbar_back_rl));

        // Labels the action button, whose tap reaches onActionClick and saves.
        setActionText("保存");
    }

    /**
     * Keeps the check in step with every text change, including the setText calls made by setData.
     */
    private void bindCheckBox(final EditText editText, final CheckBox checkBox){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBox.setSelected(!isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        // Without a loaded record, collectChanges and getRequestParams would read a null
        // enrollRecord, so the record is requested again instead.
        if (enrollRecord == null) {
            requestUserInfo();
            return;
        }
        // Must come before requestSave so the map is complete when getRequestParams reads it.
        collectChanges();
        requestSave();
    }

    /**
     * Compares each field's trimmed text with its trimmed record value and puts only the differing
     * ones. For example, record nation "A" and field "A " are the same after trimming, so nothing
     * is added. Sex, birthday, education, first social security, name, ID card and phone are not
     * compared here; they enter the map when they are picked.
     */
    private void collectChanges() {
        if(!isSameText(marryText,enrollRecord.getMarryState())){
            map.put(marryStateKey,marryText.getText().toString().trim());
        }
        if(!isSameText(bearText,enrollRecord.getBirthState())){
            map.put(birthStateKey,bearText.getText().toString().trim());
        }
        if(!isSameText(joinText,enrollRecord.getWorkTime())){
            map.put(workTimeKey,joinText.getText().toString().trim());
        }

        if(!isSameText(politicsEdit,enrollRecord.getPolitics())){
            map.put("politics",politicsEdit.getText().toString().trim());
        }
        if(!isSameText(nationEdit,enrollRecord.getNation())){
            map.put("nation",nationEdit.getText().toString().trim());
        }
        // nativeText changes only through setData or the area picker, so a difference means
        // province and city were set by request code 8.
        if(!isSameText(nativeText,CommonUtils.trimOrEmpty(enrollRecord.getProvince())+ CommonUtils.trimOrEmpty(enrollRecord.getCity()))){
            map.put("province",province);
            map.put("city",city);
        }
        if(!isSameText(nativeAddrEdit,enrollRecord.getAddress())){
            map.put("address",nativeAddrEdit.getText().toString().trim());
        }

        if(!isSameText(bankEdit,enrollRecord.getBankName())){
            map.put("bankName",bankEdit.getText().toString().trim());
        }
        if(!isSameText(subBankEdit,enrollRecord.getBankOpen())){
            map.put("bankOpen",subBankEdit.getText().toString().trim());
        }
        if(!isSameText(bankNoEdit,enrollRecord.getCardNum())){
            map.put("cardNum",bankNoEdit.getText().toString().trim());
        }
        if(!isSameText(socialNoEdit,enrollRecord.getSbAccount())){
            map.put("sbAccount",socialNoEdit.getText().toString().trim());
        }
    }

    /**
     * Runs on the main thread and closes the screen only for the exact string "recordFinish"; the
     * save handler posts a different string, "recordFinish1".
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void update(String event) {
        if ("recordFinish".equals(event)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.actionbar_back_rl:
                // Asks before leaving when a loaded record has edits. The dialog uses id 2, which
                // onDialogCancel turns into finish().
                if (enrollRecord != null && hasChanges()) {
                    TipDialog dialog = new TipDialog(activity, inflateView(R.layout.dialog_tip_no_title), 2);
                    dialog.setDialogCallback(this);
                    dialog.setNoTitle();
                    dialog.setConfirmText("放弃");
                    dialog.setData("是否放弃本页编辑？");
                    dialog.showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.rl_user_header:
                // The picker is made on first tap; permission results reach it through
                // onRequestPermissionsResult.
                if (isEmpty(avatarPicker)) {
                    avatarPicker = new PhotoPicker(this);
                }
                avatarPicker.checkPermission();
                break;
            case R.id.rl_sex:
                // Sex stays editable unless the ID card is confirmed and sex already has text. For
                // example, a confirmed record with no sex still opens the dialog.
                if (!idCardConfirmed || isEmpty(sexText.getText().toString())) {
                    showSexDialog();
                }
                break;
            case R.id.rl_birthday:
                if (!idCardConfirmed || isEmpty(birthdayText.getText().toString())) {
                    // birthDate comes from setData or from the last birthday pick.
                    showDatePicker(birthDate.getTime(),"birthday");
                }
                break;
            case R.id.rl_phone:
                // Each request code here is matched in onActivityResult: 21 phone, 10 ID
                // verification, 9 name, 6 ID card, 5 education, 8 area.
                startActivityForResult2(21, ChangeNameActivity.class,
                        new Object[]{"preValue", phoneText.getText(), "key", "联系手机", "title", "编辑手机"});
                break;
            case R.id.rl_real_name_status:
                if (idCardConfirmed) {
                    showToast("您已经完成身份证认证");
                } else {
                    startActivityForResult2(10, UserInfoIDCardActivity.class,
                            new Object[]{"preValue", idCardText.getText(), "key", "身份证号", "line", 1});
                }
                break;
            case R.id.rl_real_name:
                if (!idCardConfirmed) {
                    startActivityForResult2(9, ChangeNameActivity.class,
                            new Object[]{"preValue", realNameText.getText(), "key", "真实姓名", "line", 1});
                } else {
                    showToast("您已经完成身份证认证");
                }
                break;
            case R.id.rl_id_card:
                if (!idCardConfirmed) {
                    startActivityForResult2(6, ChangeNameActivity.class,
                            new Object[]{"preValue", idCardText.getText(), "key", "身份证号", "line", 1});
                } else {
                    showToast("您已经完成身份证认证");
                }
                break;
            case R.id.rl_marry:
                showDictDialog(marryStateKey);
                break;
            case R.id.rl_bear:
                showDictDialog(birthStateKey);
                break;
            case R.id.rl_edu:
                startActivityForResult2(5, SelectListActivity.class, new Object[]{"key", Constants.SELECT_KEY_EDU});
                break;
            case R.id.rl_join:
                showDatePicker(workTimeDefault.getTime(),"workTime");
                break;
            case R.id.rl_native:
                startActivityForResult2(8, SearchCityActivity.class, new Object[]{"title", "户籍", "selectLevel", 2});
                break;
            case R.id.rl_first_social:
                showDictDialog(firstSbKey);
                break;
            case R.id.btn_ok:
                // The same null-record guard as onActionClick, since collectChanges reads the
                // record.
                if (enrollRecord == null) {
                    requestUserInfo();
                    return;
                }
                collectChanges();
                // Sends "{}" when there are no changes, otherwise the map as a JSON object,
                // together with the record, to the next step instead of saving here.
                String param = "{}";
                if(!isEmpty(map))
                    param = new Gson().toJson(map);
                startActivity2(EnrollRecord2Activity.class,"map",param,"ety",enrollRecord);

                break;
        }
    }

    /**
     * Covers education and first social security, which collectChanges skips. Sex, birthday, name,
     * ID card and phone are not compared, so editing only those leaves without the discard prompt.
     */
    private boolean hasChanges() {
        return !isSameText(marryText, enrollRecord.getMarryState()) || !isSameText(bearText, enrollRecord.getBirthState()) ||
                !isSameText(eduText, enrollRecord.getEducation()) || !isSameText(joinText, enrollRecord.getWorkTime())
                || !isSameText(nationEdit, enrollRecord.getNation())
                || !isSameText(politicsEdit, enrollRecord.getPolitics())
                || !isSameText(nativeText, CommonUtils.trimOrEmpty(enrollRecord.getProvince()) + CommonUtils.trimOrEmpty(enrollRecord.getCity()))
                || !isSameText(nativeAddrEdit, enrollRecord.getAddress())
                || !isSameText(bankEdit, enrollRecord.getBankName())
                || !isSameText(subBankEdit, enrollRecord.getBankOpen())
                || !isSameText(bankNoEdit, enrollRecord.getCardNum())
                || !isSameText(firstSocialText, firstSbText())
                || !isSameText(socialNoEdit, enrollRecord.getSbAccount());
    }

    /**
     * Trims the view text and compares it with CommonUtils.trimOrEmpty(value), so surrounding
     * spaces never count as a change.
     */
    private boolean isSameText(TextView textView, String value) {
        return textView.getText().toString().trim().equals(CommonUtils.trimOrEmpty(value));
    }

    @Override
    public void onDialogCancel(int id) {
        super.onDialogCancel(id);
        // Id 2 is the discard dialog opened from the back button.
        if (id == 2) {
            finish();
        }
    }

    /**
     * Rebuilds the two fixed options and reuses one dialog, resetting its items and listener on
     * each call. A pick writes the view and map "sex", but sexCheck is only updated by the next
     * refreshCheckStates.
     */
    private void showSexDialog() {
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        if (sexDialog == null) {
            sexDialog = new ItemSelectDialog((BaseActivity) activity, sexList);
        }
        sexDialog.updateItems(sexList);
        sexDialog.setSelectionListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... subPosition) {
                // Ignores a position outside the list, closing the dialog without a change.
                if (sexList.size() > position) {
                    sexText.setText(sexList.get(position));
                    map.put("sex", sexList.get(position));
                }
                sexDialog.dismissDialog();
            }
        });
        sexDialog.show();
    }

    List<String> sexList = new ArrayList<>();

    /**
     * One dialog serves all three dict keys. The listener is replaced on each open so its captured
     * dictKey and the shared dictList match the list on screen.
     */
    private void showDictDialog(final String dictKey) {
        dictList = StoragePaths.dictCache.get(dictKey);
        List<String> dictStringList = new ArrayList<>();
        for (DictPostBean bean : dictList) {
            dictStringList.add(bean.getName());
        }
        if (dictDialog == null) {
            dictDialog = new ItemSelectDialog((BaseActivity) activity, dictStringList);
        }
        dictDialog.updateItems(dictStringList);
        dictDialog.setSelectionListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... subPosition) {
                TextView textArea = null;
                CheckBox checkArea = null;
                switch (dictKey) {
                    case "firstSb":
                        textArea = firstSocialText;
                        checkArea = firstSocialCheck;
                        break;
                    case "marryState":
                        textArea = marryText;
                        checkArea = marryCheck;
                        break;
                    case "birthState":
                        textArea = bearText;
                        checkArea = bearCheck;
                        break;
                }
                if (dictList.size() > position) {
                   if(textArea!=null)
                       textArea.setText(dictList.get(position).getName());
                    // First social security is stored as a code, not a label: the first label
                    // gives "1" and any other gives "2". For example, picking the second option
                    // sets firstSb to "2".
                    if(firstSbKey.equals(dictKey)){
                        if("是".equals(firstSocialText.getText().toString().trim())){
                            map.put(firstSbKey,"1");
                        }else{
                            map.put(firstSbKey,"2");
                        }
                    }else {
                        // Marriage and birth state are stored as the chosen label itself.
                        map.put(dictKey, dictList.get(position).getName());
                    }
                    checkArea.setSelected(!isEmpty(textArea.getText().toString()));
                }
                dictDialog.dismissDialog();
            }
        });
        dictDialog.show();
    }

    Date birthDate = new Date();

    /**
     * The dialog is made once, seeded with workTimeDefault, and then positioned at the given time.
     * The key ("birthday" or "workTime") becomes the map key, and the view and the map get the
     * same string formatted by the dialog's dateFormat.
     */
    private void showDatePicker(long date,final String key) {
        if(datePicker==null){
            datePicker = new DatePickerDialog(activity,workTimeDefault);
            }
        datePicker.setDateTime(date);
        datePicker.show(true);
        datePicker.setDateSelectListener(new DatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                map.put(key,datePicker.dateFormat.format(date));
                if("birthday".equals(key)){
                    birthDate = date;
                    birthdayText.setText(datePicker.dateFormat.format(date));
                    birthdayCheck.setSelected(!isEmpty(birthdayText.getText().toString()));
                }else{
                    joinText.setText(datePicker.dateFormat.format(date));
                    joinCheck.setSelected(!isEmpty(joinText.getText().toString()));
                }
            }
        });
    }

    /**
     * Forwards results so the avatar picker can go on after the permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (avatarPicker != null) {
            avatarPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 10) {
                    if (data.getSerializableExtra("userInfo") != null && data.getSerializableExtra("userInfo") instanceof UserInfoBean) {
                        user = (UserInfoBean) data.getSerializableExtra("userInfo");
                        // Confirmation is read from the returned user, as the loaded record still
                        // holds the state from before. Name and ID card are copied into the form
                        // and the change map only when the ID card is confirmed.
                        idCardConfirmed = user.getConfirmIdCard() == 1;
                        // Hands the returned user to other subscribers; update here takes a
                        // String, so this post does not reach it.
                        if (user != null)
                            EventBus.getDefault().post(user);
                        if (idCardConfirmed) {
                            realNameText.setText(user.getUserName());
                            idCardText.setText(user.getIdCard());
                            map.put("idCard",idCardText.getText().toString().trim());
                            map.put("userName",realNameText.getText().toString().trim());
                        }
                    }
                } else if (requestCode == 6) {
                    // A manually entered ID card goes to map key "idCard".
                    idCardText.setText(data.getStringExtra("preValue"));
                    map.put("idCard",idCardText.getText().toString().trim());
                } else if (requestCode == 9) {
                    realNameText.setText(data.getStringExtra("preValue"));
                    // A typed name goes to map key "name", while a confirmed verification (code
                    // 10) writes "userName".
                    map.put("name",realNameText.getText().toString().trim());
                } else if (requestCode == 21) {
                    phoneText.setText(data.getStringExtra("preValue"));
                    map.put("mobile",phoneText.getText().toString().trim());
                } else if (requestCode == 5) {
                    eduText.setText(data.getStringExtra("preValue"));
                    // Stores the raw returned value, which may be null, so it is dropped later by
                    // the empty check in getRequestParams.
                    map.put("education",data.getStringExtra("preValue"));
                } else if (requestCode == 8) {
                    if (data != null && data.getSerializableExtra("ety") != null) {
                        // Logs the picked area as JSON, then keeps province and city for
                        // collectChanges.
                        AreaSaveBean bean = (AreaSaveBean) data.getSerializableExtra("ety");
                        logMessage(new Gson().toJson(bean));
                        nativeText.setText(bean.getProvince() + bean.getCity());
                        city = bean.getCity();
                        province = bean.getProvince();
                    }
                }
                // Refreshes every check after any successful result, since several branches change
                // TextViews that have no watcher.
                refreshCheckStates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the callback on first use and starts request id 0, which loads the record through
     * getRequestUrl and getRequestParams.
     */
    private void requestUserInfo() {
        if (userInfoRequest == null) {
            userInfoRequest = new JsonObjectCallback(this, true);
        }
        userInfoRequest.request(0, 0, true);
    }
    /**
     * Starts request id 4, whose params are built from the map at call time.
     */
    private void requestSave() {
        if (saveRequest == null) {
            saveRequest = new JsonObjectCallback(this, true);
        }
        saveRequest.request(4, 0);
    }


    @Override
    public String getRequestUrl(int request) {
        // Id 4 uses the save URL; every other id uses the info URL.
        return request == 4 ? ApiUrls.enterpriseStaffAppUrl : ApiUrls.enterpriseStaffInfoUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int request, int type, Bundle bundle) {
        // Request 0 sends only signUpId. Request 4 sends staffId plus every map entry with a
        // non-empty value, so map {nation:"", bankName:"B"} sends staffId and bankName only. A
        // field cleared to empty is therefore not sent.
        Map<String, String> params = new HashMap<>();
        if (request == 0) {
            params.put("signUpId", id + "");
        }else if(request==4){
            params.put("staffId",enrollRecord.getStaffId()+"");
            for(String key : map.keySet()){
                if(!isEmpty(map.get(key)))
                params.put(key,map.get(key));
            }
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int request, int type, Bundle bundle) {
        // Returns null for every request id, so each request carries only its params.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same path as the back button, so the discard
        // prompt also applies here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestStart(int id, int type) {
        // Every request shows the loading dialog until onRequestEnd dismisses it.
        showLoadingDialog("正在加载...");
    }


    @Override
    public void onRequestEnd(int id, int type, boolean result) {
        dismissLoadingDialog();
    }


    @Override
    public void onJsonObjectLoaded(int id, int type, boolean result, String msg, JSONObject json) {
        // After a save, shows the server message and posts "recordFinish1" only on success. After
        // a load, parses the record and fills the form; if parsing yields null, setData does
        // nothing.
        if (id == 4) {
            showToast(msg);
            if (result) {
                EventBus.getDefault().post("recordFinish1");
            }
        } else if (id == 0) {
            enrollRecord = JsonUtils.parseObject(json, EnrollRecordBean.class);
            setData();
        }
    }

    @Override
    public void onJsonArrayLoaded(int id, int type, boolean result, String msg, JSONArray json) {
        // A successful non-empty list is cached under "sex" before the sex dialog opens, but that
        // dialog shows its own two fixed options and not this list.
        if (result) {
            List<DictPostBean> dictList = JsonUtils.parseArray(json, DictPostBean.class);
            if (!isEmpty(dictList)) {
                StoragePaths.dictCache.put("sex", dictList);
                showSexDialog();
            } else {
                showToast("查询不到数据");
            }
        } else {
            showToast(msg);
        }
    }
}
