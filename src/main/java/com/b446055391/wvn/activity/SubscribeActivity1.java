/*
 * Runs the booking screen for one store service. The user picks an arrival time, a quantity, a
 * coupon and either a technician from a searchable paged list (manual mode, type "1") or just a
 * preferred sex (smart mode, type "0"), then submits. onCreate calls initView and then getData,
 * which starts SubscribeRequest. Its reply comes back in onSuccessSubscribe, which calls setdata,
 * setTcount, calculate and onSubscribe to fill the header, counts, list and price. All three
 * request objects build their parameters from shared fields (appoint_time, technician_uid,
 * teacher_sex, teacher_name, coupon_list_id, conut, page) through getParams, so those fields must
 * be current before each request. Submitting creates a new order through CommitOrderRequest, or
 * changes an existing order_sn through ChangeTeacherRequest; the replies arrive in
 * onSuccessCommitOrder and onSuccessChange.
 */
package com.b446055391.wvn.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.SubscribeAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CommitOrderbean;
import com.b446055391.wvn.bean.SubscribeBean;
import com.b446055391.wvn.config.Config;
import com.b446055391.wvn.config.UrlApi;
import com.b446055391.wvn.interfaces.IOnSubscribeBtnListener;
import com.b446055391.wvn.request.ChangeTeacherRequest;
import com.b446055391.wvn.request.CommitOrderRequest;
import com.b446055391.wvn.request.SubscribeRequest;
import com.b446055391.wvn.utils.AppManagerUtils;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.DateTimeDialog;
import com.b446055391.wvn.utils.TimeUtil;
import com.b446055391.wvn.view.dialog.TipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SubscribeActivity1 extends BaseActionbarActivity implements SubscribeRequest.ISubscribeView, IOnSubscribeBtnListener, CommitOrderRequest.ICommitOrderView,
        DateTimeDialog.MyOnDateSetListener, BaseAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ChangeTeacherRequest.IChangeView {

    /**
     * Text form of the arrival time that is sent as the appoint_time parameter. It is normally
     * re-read from the time button through TimeUtil.dateToString, so it matches what the user
     * sees; only an order passed in through the intent starts it as a millisecond number.
     */
    private String appoint_time;//预约时间

    private SubscribeAdapter adapter;

    /**
     * Stays true until the first successful list reply, which resets the default time once using
     * the server's advance_time.
     */
    private boolean fistCilick = true;
    private SubscribeRequest requst;
    /**
     * Goods quantity, sent as goods_count on commit. The minus button keeps it at 1 or more, and
     * every coupon checkbox change resets it to 1.
     */
    private int conut = 1;

    private RelativeLayout rl_action, rl_coupon, rl_coupon_money;//活动

    private EditText search;//按名字搜索技师

    private TextView tv_store, tv_project, tv_phone, tv_project_time, tv_coupon_jifen;//项目和项目时间

    private TextView tv_count, count;

    private ImageView img_add, img_minus;//+-的控制

    private TextView tv_pay_money, tv_choose_smart, tv_choose_manual, tv_count_all, tv_count_female, tv_count_male;

    private LinearLayout choose1, choose2;//智能选单 手动选单

    private TextView line1, line2;
    private SubscribeBean bean;
    private List<SubscribeBean.TechnicianListBean.ListBean> list;

    /**
     * Quantity passed in with an existing order; setdata parses it with Integer.parseInt, so it
     * must hold digits whenever order_sn is set.
     */
    private String goods_count1;
    /**
     * Empty for a new booking. Non-empty means an existing order is being rebooked, which sends
     * the commit button down the ChangeTeacherRequest path instead of CommitOrderRequest.
     */
    private String order_sn;
    private int goods_id;
    private int store_id;
    private String store;
    private View add_ly;//商品数量
    private String is_order_grap = "0";

    private RelativeLayout choose_ly;//choose

    /**
     * Request codes for order creation (5) and technician change (6); list loads use 1. getParams
     * and onError branch on them.
     */
    private final int COMMIT_URL = 5;
    private final int CHANGE_TC = 6;

    private CommitOrderRequest commit_order_request;

    private DateTimeDialog dateTimeDialog;

    private Button bt_commit, bt_bindding_phone;
    private ImageView bt_select_sex0, bt_select_sex1, bt_select_sex2;//智能选择男女技师
    private Button bt_select0, bt_select1, bt_select2, bt_select3;//智能选择
    /**
     * Index into list of the technician whose price calculate uses; it must stay within list
     * bounds while list is non-empty.
     */
    private int select_postion = 0;
    /**
     * An empty string means no technician is chosen. Every new search, refresh or time change
     * clears it before requesting.
     */
    private String technician_uid = "";
    /**
     * Writes the picked date as "yyyy-MM-dd HH:mm" into the time button, and TimeUtil.dateToString
     * later reads that text back.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String coupon_type;
    /**
     * "0" means no coupon applied; calculate charges full price whenever it is "0".
     */
    private String coupon_list_id = "0";
    /**
     * teacher_sex is sent as technician_sex: "" for any, "0" or "1" from the sex buttons.
     * now_teacher_sex keeps the smart-mode choice, because switching to manual clears teacher_sex
     * and switching back restores it.
     */
    private String teacher_sex = "", now_teacher_sex = "";
    private String teacher_name;
    private ChangeTeacherRequest changeTeacherRequest;
    private Button bt_subscri_time1;
    private Button bt_subscri_time2;
    private CheckBox checkBox, checkBox1;
    private TextView tv_tip;
    private String type = "1"; // 0.时机订，1.手动单
    /**
     * Set only when a manual-mode reply brings a non-empty technician page; until then onSubscribe
     * does not enable the commit button.
     */
    private boolean canclick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData, because getData writes into header views and ends by
        // starting a request whose reply uses the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriber1l_order);
        initBarView();

        setActionBarTitle("预约");
        initView();
        getData();


    }

    private void getData() {
        store = getIntent().getStringExtra("store");
        store_id = getIntent().getIntExtra("store_id", 0);
        goods_id = getIntent().getIntExtra("goods_id", 0);

        order_sn = getIntent().getStringExtra("come_from");
        // String.valueOf turns a missing extra into the text "null", so the later equals checks
        // never run on a null reference.
        coupon_type = String.valueOf(getIntent().getStringExtra("coupon_type"));

        // Normalised to "" so the "" + order_sn parameters never send the word null.
        if (isEmpty(order_sn)) {
            order_sn = "";
        }
        goods_count1 = getIntent().getStringExtra("goods_count");
        appoint_time = getIntent().getStringExtra("time");
        //有值的话就是 从我的订单页面来
        if (!isEmpty(order_sn)) {
            // Existing order: the stored time arrives as milliseconds and must parse as a long.
            // The commit button is enabled straight away because the technician change needs no
            // list selection.
            setViewVisible(add_ly);
            count.setVisibility(View.GONE);
            setText(count, "X" + goods_count1);

            setText(bt_subscri_time1, "" + TimeUtil.format_date_minute(Long.parseLong(appoint_time)));
            setViewEnable(bt_commit, true);
            bt_commit.setClickable(true);
            bt_commit.setBackgroundResource(R.drawable.btn_enable);

        } else {

            // When reached from onCreate no reply has arrived yet, so the default comes from
            // Config.advance_time. The default is now plus advance_time minutes plus 5 minutes;
            // with advance_time 30 that is 35 × 60 × 1000 = 2,100,000 ms ahead.
            if (!isEmpty(bean)) {
                setText(bt_subscri_time1, TimeUtil.longToDate("" + (System.currentTimeMillis() + ((bean.getAdvance_time() * 60 * 1000) + 1000 * 5 * 60))));
                // appoint_time is derived from the button text rather than from the raw millis, so
                // it has the displayed minute precision.
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
            } else {
                setText(bt_subscri_time1, TimeUtil.longToDate("" + (System.currentTimeMillis() + ((Integer.parseInt(Config.advance_time) * 60 * 1000) + 1000 * 5 * 60))));
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
            }
        }
        // First list load; is_show 1 uses the dialog loader, which hideLoadingUI dismisses.
        requst(1, 1);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Quantity returns to 1 whenever a coupon box changes, including changes made by
        // setChecked calls in setdata.
        conut = 1;
        // setViewSelect mirrors the checked state into the view's selected flag. The else branches
        // below read the other box's selected flag to see whether that box is still on.
        setViewSelect(buttonView, isChecked);
        if (buttonView.getId() == R.id.checkbox) {
            //点击优惠券
            if (isChecked) {
                setViewVisible(rl_action, false);
                this.coupon_list_id = bean.getCoupon_list().getCoupon_list_id();
                // Unchecking the free voucher re-enters this listener for checkBox1 with isChecked
                // false. At that point checkBox is already selected, so the nested call only shows
                // add_ly and keeps the coupon id just set.
                checkBox1.setChecked(false);
                setViewVisible(add_ly);
            } else {
                // Reached when the user clears the coupon itself. The id drops to "0" only if the
                // free voucher is not the one now selected.
                if (!checkBox1.isSelected()) {
                    this.coupon_list_id = "0";
                    setViewVisible(rl_action, true);
                }
            }
        } else {
            //点击免费抵用券
            if (isChecked) {
                setViewVisible(rl_action, false);
                //有优惠券的情况下点下免费抵用券时则取消了优惠券
                this.coupon_list_id = bean.getCoupon_list().getCoupons_id();
                // The nested call for checkBox with isChecked false finds checkBox1 already
                // selected, so it leaves coupons_id in place.
                checkBox.setChecked(false);
                setViewVisible(add_ly);
            } else {
                if (checkBox.isSelected()) {
                    setViewVisible(add_ly);
                } else {
                    this.coupon_list_id = "0";
                    setViewVisible(rl_action, true);
                }
            }
        }
        // Repaints price and count after coupon_list_id may have changed; bean must already be
        // loaded.
        calculate(select_postion);
    }

    private void setdata() {
        // A closed store shows a dialog of type 2, and dialogOk finishes the activity when it is
        // confirmed.
        if (bean.getStore_info().getIs_work().equals("0")) {

            TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
            tip_dialog.setListener(this);
            tip_dialog.setBtnData("返回");
            tip_dialog.setData("门店打烊中");
            tip_dialog.showDialog();
        }
        SubscribeBean.GoodsBean goods = bean.getGoods();
        setText(tv_store, store);//门店
        setText(tv_phone, bean.getUser().getPhone());//手机

        setText(tv_project, goods.getGoods_name());
        // Service length is shown in minutes inside parentheses, for example "(60分钟)".
        setText(tv_project_time, "(" + goods.getService_time() + "分钟" + ")");

        //有值的话就是 从我的订单页面来
        if (!isEmpty(order_sn)) {
            // A caller that passes no coupon_type ("null") gets the no-coupon branch.
            if (coupon_type.equals("3")) {
                //优惠券
                setViewVisible(rl_action, false);
                setViewVisible(checkBox, true);
                // Checkboxes are disabled for existing orders, so the coupon chosen with the order
                // cannot be changed here. setChecked still fires onCheckedChanged when the state
                // actually changes.
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
                checkBox1.setEnabled(false);
                checkBox1.setChecked(false);
                setViewVisible(tv_tip, false);
                coupon_list_id = bean.getCoupon_list().getCoupon_list_id();

            } else if (coupon_type.equals("5")) {
                //免费抵用券
                setViewVisible(rl_action, false);
                setViewVisible(checkBox, true);
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                checkBox1.setEnabled(false);
                checkBox1.setChecked(true);
                setViewVisible(tv_tip, false);
                coupon_list_id = bean.getCoupon_list().getCoupons_id();
            } else if (coupon_type.equals("6")) {
                //体验劵
                setViewVisible(rl_action, false);
                setViewVisible(checkBox, true);
                // Type 6 reuses the coupon checkbox and hides the free voucher box, but takes the
                // same coupon_list_id as type 3.
                setViewVisible(checkBox1, false);
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
                checkBox1.setEnabled(false);
                checkBox1.setChecked(false);
                setViewVisible(tv_tip, false);
                coupon_list_id = bean.getCoupon_list().getCoupon_list_id();
            } else {
                //无优惠券
                setViewVisible(rl_action, true);
                setViewVisible(tv_tip, true);
                setViewVisible(checkBox, false);
                setViewVisible(checkBox1, false);
                coupon_list_id = "0";
            }
        } else {
            // With no coupon_list in the reply nothing is touched, so the previous visibility and
            // coupon_list_id remain.
            if (!isEmpty(bean.getCoupon_list())) {
                // 两个字段同时为1时默认选择优惠券
                if (bean.getCoupon_list().getIs_have_coupon() == 1 && bean.getCoupon_list().getIs_coupons() == 1) {
                    // Each branch sets visibility before the checked states. Those setChecked
                    // calls can fire onCheckedChanged, which resets conut and recalculates, before
                    // coupon_list_id is finally assigned here.
                    setViewVisible(rl_action, false);
                    setViewVisible(checkBox, true);
                    setViewVisible(checkBox1, true);
                    checkBox.setChecked(true);
                    checkBox1.setChecked(false);
                    setViewVisible(tv_tip, false);
                    coupon_list_id = bean.getCoupon_list().getCoupon_list_id();
                } else if (bean.getCoupon_list().getIs_have_coupon() == 1 && bean.getCoupon_list().getIs_coupons() == 0) {//选优惠券
                    setViewVisible(rl_action, false);
                    setViewVisible(checkBox, true);
                    setViewVisible(checkBox1, false);
                    checkBox.setChecked(true);
                    checkBox1.setChecked(false);
                    setViewVisible(tv_tip, false);
                    coupon_list_id = bean.getCoupon_list().getCoupon_list_id();
                } else if (bean.getCoupon_list().getIs_have_coupon() == 0 && bean.getCoupon_list().getIs_coupons() == 1) {//选免费抵用券
                    setViewVisible(rl_action, false);
                    setViewVisible(checkBox, false);
                    setViewVisible(checkBox1, true);
                    checkBox.setChecked(false);
                    checkBox1.setChecked(true);
                    setViewVisible(tv_tip, false);
                    coupon_list_id = bean.getCoupon_list().getCoupons_id();
                } else {
                    setViewVisible(rl_action, true);
                    setViewVisible(tv_tip, true);
                    setViewVisible(checkBox, false);
                    setViewVisible(checkBox1, false);
                    coupon_list_id = "0";
                }
            }
        }

        // For existing orders this overwrites the price calculate may have shown. Coupon types
        // show the coupon amount; otherwise quantity times goods price is shown, unformatted.
        if (!isEmpty(order_sn)) {
            if (coupon_type.equals("5") || coupon_type.equals("3") || coupon_type.equals("6")) {
                setText(tv_pay_money, CommonUtils.formatDouble(bean.getCoupon_list().getCoupon_money()));
                setText(bt_commit, CommonUtils.formatDouble(bean.getCoupon_list().getCoupon_money()) + "元");
            } else {
                setText(tv_pay_money, "" + Integer.parseInt(goods_count1) * bean.getGoods().getPrice());
                setText(bt_commit, Integer.parseInt(goods_count1) * bean.getGoods().getPrice() + "元");
            }
        }
    }

    private void initView() {

        // Loading view is shown before anything else, and onSuccessSubscribe hides rl_load once
        // data arrives.
        initLoadingView();
        LOADING();

        View head = inflateView(R.layout.subscribe_head1);
        search = fv(R.id.search, head);//搜索添加监听
        // Keyboard search: hides the IME, resets paging and the selection, clears the list at
        // once, and reloads with the typed name and the displayed time.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    setViewVisible(bt_commit);
                    page = 1;
                    technician_uid = "";

                    teacher_name = v.getText().toString();
                    // -1 clears the adapter's highlighted row so no stale selection points into
                    // the emptied list.
                    adapter.setSelectIndexa(-1);
                    appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());//预约到店时间
                    list.clear();
                    adapter.notifyDataSetChanged();
                    requst(1, 1);
                    return true;
                }
                return false;
            }
        });
        tv_count_all = fv(R.id.t2, head);
        tv_count_female = fv(R.id.t4, head);
        tv_count_male = fv(R.id.t6, head);

        rl_coupon_money = fv(R.id.rl_coupon_money, head);
        tv_pay_money = fv(R.id.tv_pay_money, head);
        rl_coupon = fv(R.id.rl_coupon, head);
        checkBox = fv(R.id.checkbox, head);
        checkBox1 = fv(R.id.checkbox1, head);
        tv_tip = fv(R.id.tv_tip_coupon, head);
        count = fv(R.id.goods_count, head);
        add_ly = fv(R.id.add_ly, head);
        rl_action = fv(R.id.rl_action, head);
        tv_store = fv(R.id.tv_store, head);
        tv_project = fv(R.id.tv_project, head);
        tv_phone = fv(R.id.tv_phone, head);
        bt_subscri_time1 = fv(R.id.bt_subscri_time1, head);
        bt_subscri_time2 = fv(R.id.bt_subscri_time2, head);
        bt_bindding_phone = fv(R.id.bt_bindding_phone, head);
        tv_project_time = fv(R.id.tv_project_time, head);
        tv_coupon_jifen = fv(R.id.tv_coupon_jifen, head);


        tv_count = fv(R.id.tv_count, head);//数量显示

        img_add = fv(R.id.img_add, head);//+号
        img_minus = fv(R.id.img_minus, head);//-号
        choose_ly = fv(R.id.choose_ly, head);//智能选单
        choose1 = fv(R.id.choose1, head);//智能选择
        choose2 = fv(R.id.choose2, head);//手动选择
        tv_choose_smart = fv(R.id.tv_1, head);
        tv_choose_manual = fv(R.id.tv_2, head);
        line1 = fv(R.id.line1, head);
        line2 = fv(R.id.line2, head);

        //下面是 智能选单
        bt_select_sex0 = fv(R.id.bt_select_sex0, head);
        bt_select_sex1 = fv(R.id.bt_select_sex1, head);
        bt_select_sex2 = fv(R.id.bt_select_sex2, head);
        bt_select0 = fv(R.id.bt_select0, head);
        bt_select1 = fv(R.id.bt_select1, head);
        bt_select2 = fv(R.id.bt_select2, head);
        bt_select3 = fv(R.id.bt_select3, head);

        // "Any sex" is highlighted by default to match the initial empty teacher_sex.
        setViewSelect(bt_select_sex0, true);

        // Strike-through applies to the original goods price, which calculate writes here when a
        // coupon applies.
        tv_coupon_jifen.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//横穿一行
        //多选监听
        checkBox.setOnCheckedChangeListener(this);
        checkBox1.setOnCheckedChangeListener(this);


        setText(tv_count, "" + conut);

        setOnClickListener(img_add);
        setOnClickListener(bt_subscri_time1);
        setOnClickListener(bt_subscri_time2);
        setOnClickListener(bt_bindding_phone);
        setOnClickListener(img_minus);

        setOnClickListener(choose1);
        setOnClickListener(choose2);

        setOnClickListener(bt_select_sex0);
        setOnClickListener(bt_select_sex1);
        setOnClickListener(bt_select_sex2);
        setOnClickListener(bt_select0);
        setOnClickListener(bt_select1);
        setOnClickListener(bt_select2);
        setOnClickListener(bt_select3);


        bt_commit = fv(R.id.bt_commit);
        recyclerview = fv(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new SubscribeAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        // type is still "1" from its initializer here, so the manual refresh setup runs first;
        // choose1 and choose2 swap it later.
        if (type.equals("0")) {
            setRefreshListers(recyclerview, true, false);

        } else {
            setRefreshLister(recyclerview);

        }

        recyclerview.setIAdapter(adapter);
        recyclerview.addHeaderView(head);//头部

        setOnClickListener(bt_commit);

        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        // Picked dates come back through onDateSet, because this activity is the listener.
        dateTimeDialog = new DateTimeDialog(this, null, this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                // The time is re-read on submit so a picked date is never lost. Existing orders
                // change the technician; new orders grey out and disable the button first so it
                // cannot be pressed twice. onError or a failed onSuccessCommitOrder re-enables it.
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
                if (isEmpty(appoint_time)) {
                    toast("请选择预约到店时间。");
                } else {
                    if (!isEmpty(order_sn)) {
                        changeTC(CHANGE_TC, 0);
                    } else {
                        bt_commit.setBackgroundResource(R.color.tv_gray);
                        setViewEnable(bt_commit);
                        commit();
                    }
                }
                break;
            case R.id.img_minus:
                // Quantity never drops below 1, but the price is still recalculated.
                if (conut > 1) {
                    conut--;
                }
                calculate(select_postion);
                break;
            case R.id.img_add:
                conut++;
                calculate(select_postion);
                break;
            case R.id.img_load_tip:
                LOADING();
                break;
            case R.id.bt_bindding_phone:
                startActivity(ChangePhoneActivity.class, "view_type", 1);
                break;
            case R.id.bt_subscri_time1:
                showAll();
                break;
            // Manual mode: shows the search box, hides the sex options and clears teacher_sex so
            // the list is not filtered by sex. now_teacher_sex is left untouched so smart mode can
            // restore it.
            case R.id.choose2:
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
                type = "1";
                setRefreshLister(recyclerview);
                search.setVisibility(View.VISIBLE);
                choose_ly.setVisibility(View.GONE);
                setViewVisible(bt_commit);

                setViewVisible(line1);
                setViewVisible(line2, true);
                tv_choose_smart.setTextColor(getResources().getColor(R.color.tv_gray));
                tv_choose_manual.setTextColor(getResources().getColor(R.color.theme));

                page = 1;
                teacher_sex = "";
                if (!isEmpty(search.getText().toString().toString())) {
                    teacher_name = search.getText().toString().toString();
                } else {
                    teacher_name = "";
                }

                list.clear();
                adapter.setSelectIndexa(-1);
                requst(1, 1);
                break;
            // Smart mode: clears the list and any chosen name or technician, and enables commit at
            // once, because no technician row needs choosing. The button is disabled again only if
            // no arrival time is set.
            case R.id.choose1:
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
                type = "0";
                setRefreshListers(recyclerview, true, false);
                list.clear();
                search.setVisibility(View.INVISIBLE);
                choose_ly.setVisibility(View.VISIBLE);

                setViewVisible(bt_commit, true);
                setViewEnable(bt_commit, true);//选时机默认可点
                bt_commit.setClickable(true);
                bt_commit.setBackgroundResource(R.drawable.btn_enable);


                setViewVisible(line1, true);
                setViewVisible(line2);
                tv_choose_smart.setTextColor(getResources().getColor(R.color.theme));
                tv_choose_manual.setTextColor(getResources().getColor(R.color.tv_gray));

                // Removes footer views such as "no more" left over from manual paging.
                if (recyclerview.getFooterViewCount() > 0) {
                    recyclerview.getFooterContainer().removeAllViews();//防止多次刷新时出现搜索一个字显示 “无更多” 的提示空白
                }

                if (isEmpty(appoint_time)) {
                    bt_commit.setClickable(false);
                    bt_commit.setEnabled(false);
                    bt_commit.setBackgroundResource(R.color.bg_gray);
                }
                teacher_name = "";
                technician_uid = "";

                adapter.notifyDataSetChanged();
                requst(1, 1);
                teacher_sex = now_teacher_sex;
                break;

            // These four buttons only change which one looks selected; no field records the choice
            // and getParams sends nothing for it.
            case R.id.bt_select0:
                setViewSelect(bt_select0, true);
                setViewSelect(bt_select1);
                setViewSelect(bt_select2);
                setViewSelect(bt_select3);
                break;
            case R.id.bt_select1:
                setViewSelect(bt_select0);
                setViewSelect(bt_select1, true);
                setViewSelect(bt_select2);
                setViewSelect(bt_select3);
                break;
            case R.id.bt_select2:
                setViewSelect(bt_select0);
                setViewSelect(bt_select1);
                setViewSelect(bt_select2, true);
                setViewSelect(bt_select3);
                break;
            case R.id.bt_select3:
                setViewSelect(bt_select0);
                setViewSelect(bt_select1);
                setViewSelect(bt_select2);
                setViewSelect(bt_select3, true);
                break;


            // Sex buttons write both fields so the choice survives a switch to manual mode and
            // back.
            case R.id.bt_select_sex0:
                setViewSelect(bt_select_sex0, true);
                setViewSelect(bt_select_sex2);
                setViewSelect(bt_select_sex1);
                teacher_sex = "";
                now_teacher_sex = "";
                break;
            case R.id.bt_select_sex1:
                setViewSelect(bt_select_sex0);
                setViewSelect(bt_select_sex2);
                setViewSelect(bt_select_sex1, true);
                teacher_sex = "0";
                now_teacher_sex = "0";
                break;
            case R.id.bt_select_sex2:
                setViewSelect(bt_select_sex0);
                setViewSelect(bt_select_sex2, true);
                setViewSelect(bt_select_sex1);
                teacher_sex = "1";
                now_teacher_sex = "1";
                break;
        }
    }

    private void calculate(int postion) {
        setText(tv_count, "" + conut);
        // && binds tighter than ||, so this reads as (no coupon list) or (no coupon and no free
        // voucher) or (nothing selected, id "0"). In each case the full price is charged.
        if (isEmpty(bean.getCoupon_list()) || bean.getCoupon_list().getIs_coupons() == 0 && bean.getCoupon_list().getIs_have_coupon() == 0 || coupon_list_id.equals("0")) {
            //如果没有优惠 或者 优惠券被取消了
            setViewVisible(rl_coupon_money, false);
            // Full price is quantity times the selected technician's price, for example 2 * "88.5"
            // = 177.00. An empty list, as in smart mode, falls back to the goods price; otherwise
            // this needs a valid select_postion and a numeric price string.
            double price = list.isEmpty() ? bean.getGoods().getPrice() : Double.parseDouble(list.get(postion).getPrice());
            setText(tv_pay_money, CommonUtils.formatDouble(conut * price, 2));
            setText(bt_commit, CommonUtils.formatDouble(conut * price, 2) + "元");
        } else {
            setViewVisible(rl_coupon_money, true);
            // With a coupon, the struck-through original price and the coupon amount are shown;
            // conut does not change the coupon price.
            setText(tv_coupon_jifen, " " + bean.getGoods().getPrice());
            setText(tv_pay_money, CommonUtils.formatDouble(bean.getCoupon_list().getCoupon_money(), 2));
            setText(bt_commit, CommonUtils.formatDouble(bean.getCoupon_list().getCoupon_money(), 2) + "元");
        }
    }

    /**
     * 显示时间选择
     */
    private void showAll() {
        // The picker's earliest time uses the same offset as the default: advance time plus 5
        // minutes, from the server once bean has loaded, otherwise from Config.
        dateTimeDialog.setDate((isEmpty(bean) ? Integer.parseInt(Config.advance_time) : bean.getAdvance_time()) + 5);
        dateTimeDialog.hideOrShow();
    }


    /**
     * Request objects are created on first use and reused; the request pulls its fields from
     * getParams with COMMIT_URL.
     */
    private void commit() {
        if (commit_order_request == null) {
            commit_order_request = new CommitOrderRequest(this, true);
        }
        commit_order_request.reqData(COMMIT_URL, 0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 with the current search text. is_show 2 makes
        // showLoadingUI and hideLoadingUI drive the refresh spinner instead of the dialog.
        super.onRefresh();
        page = 1;
        technician_uid = "";
        teacher_name = search.getText().toString().trim();
        adapter.setSelectIndexa(-1);
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Appends the next page: is_show 3 tells onSuccessSubscribe to keep the existing rows
        // instead of clearing them.
        if (!is_last_page) {
            page++;
            teacher_name = search.getText().toString().trim();
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();//防止多次刷新时出现搜索一个字显示 “无更多” 的提示空白
            }
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * Every list load uses url_type 1. is_show picks the UI: 1 shows the dialog, 2
     * pull-to-refresh, 3 load-more append.
     */
    private void requst(int url_type, int is_show) {
        if (requst == null) {
            requst = new SubscribeRequest(this, true);
        }
        requst.reqData(url_type, is_show);
    }

    private void changeTC(int url_type, int is_show) {
        if (changeTeacherRequest == null) {
            changeTeacherRequest = new ChangeTeacherRequest(this, true);
        }
        changeTeacherRequest.reqData(url_type, is_show);
    }

    @Override
    public String getUrl(int url_type) {
        // Every request code resolves to the same endpoint; only the parameters from getParams
        // tell the requests apart.
        return url_type == COMMIT_URL ? UrlApi.URL_SSO_CLOCK_ADD : url_type == CHANGE_TC ? UrlApi.URL_SSO_CLOCK_ADD : UrlApi.URL_SSO_CLOCK_ADD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int is_show, Bundle data) {
        Map<String, String> map = new HashMap<>();
        // A technician change sends only the order, technician, sex and time; an empty
        // technician_uid leaves the choice to the server side.
        if (url_type == CHANGE_TC) {
            map.put("order_sn", "" + order_sn);
            map.put("technician_uid", "" + technician_uid);
            map.put("technician_sex", teacher_sex);
            map.put("appoint_time", "" + appoint_time);
            map.put("is_order_grap", "0");
        } else {
            map.put("order_sn", "" + order_sn);
            map.put("goods_id", "" + goods_id);
            map.put("store_id", "" + store_id);
            map.put("lng", Config.longitude);
            map.put("lat", Config.latitude);
            map.put("appoint_time", appoint_time);
            map.put("technician_sex", teacher_sex);
            map.put("technician_name", teacher_name);//服务技师
            map.put("technician_uid", technician_uid);
            // Order creation adds quantity, coupon and an empty level_id. The repeated
            // technician_uid and technician_sex puts overwrite the same values.
            if (url_type == COMMIT_URL) {
                map.put("goods_count", "" + conut);
                map.put("technician_uid", "" + technician_uid);
                map.put("coupon_list_id", coupon_list_id);
                map.put("technician_sex", teacher_sex);
                map.put("level_id", "");
            } else {
                // List loads page 20 technicians at a time, starting from the page counter kept by
                // refresh and load-more.
                map.put("page", "" + page);
                map.put("size", "20");
            }
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int is_show, Bundle data) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int is_show) {
        // Only pull-to-refresh shows the spinner here; the other modes rely on the dialog loader.
        if (is_show == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int is_show, boolean isNEtError) {
        if (is_show == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onError(int url_type, int is_show, String msg_error) {
        super.onError(url_type, is_show, msg_error);
        // A failed submit restores the commit button that onClick disabled, so the user can retry.
        if (url_type == COMMIT_URL) {
            setViewEnable(bt_commit, true);
            bt_commit.setClickable(true);
            bt_commit.setBackgroundResource(R.drawable.btn_enable);
        }
    }


    @Override
    public void onSuccessSubscribe(int url_type, int is_show, boolean isSuc, String msg, SubscribeBean bean, String error_code) {
        if (isSuc && !isEmpty(bean)) {
            // The reply is stored before setdata and calculate run, because both read this.bean.
            this.bean = bean;
            // Only the first reply resets the default time, now from the server's advance_time.
            // Later replies keep whatever time the user picked.
            if (fistCilick) {
                setText(bt_subscri_time1, TimeUtil.longToDate("" + (System.currentTimeMillis() + ((bean.getAdvance_time() * 60 * 1000) + 1000 * 5 * 60))));
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
                fistCilick = false;
            }
            setdata();
            setTcount(bean);

            // In smart mode the button is re-enabled only when a time exists and the reply does
            // not carry error code "89".
            if (type.equals("0") && !error_code.equals("89")) {
                if (!isEmpty(appoint_time)) {
                    bt_commit.setClickable(true);
                    bt_commit.setEnabled(true);
                    bt_commit.setBackgroundResource(R.drawable.btn_enable);
                }
            }

            // Error code "89" shows the server message and disables commit in either mode.
            if ("89".equals(error_code)) {
                toast(msg);
                bt_commit.setClickable(false);
                bt_commit.setEnabled(false);
                bt_commit.setBackgroundResource(R.color.bg_gray);
            }
            // Refreshes and new searches replace the rows; only load-more (is_show 3) appends.
            if (is_show != 3) {
                list.clear();
            }
            if (isEmpty(bean.getTechnician_list()) || bean.getTechnician_list().getList().size() <= 0) {
                if (recyclerview.getFooterViewCount() > 0) {
                    recyclerview.getFooterContainer().removeAllViews();//防止多次刷新时出现搜索一个字显示 “无更多” 的提示空白
                }
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多");
            } else {
                // Smart mode only updates the counts and never fills list, so list stays empty and
                // calculate falls back to the goods price.
                if (type.equals("0")) {
                    setTcount(bean);
                } else {
                    // Manual mode appends the page and marks that rows can be picked, letting
                    // onSubscribe enable commit.
                    canclick = true;
                    list.addAll(bean.getTechnician_list().getList());
                    is_last_page = false;
                }
            }

            setViewVisible(rl_load);
        } else {
            toast(msg);
            list.clear();
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();//防止多次刷新时出现搜索一个字显示 “无更多” 的提示空白
            }
            recyclerview.addFooterView(foot);
            setFoot_text("没有更多");

        }
        adapter.notifyDataSetChanged();
        // In manual mode the first technician is selected after every successful load, so price
        // and commit state match a real row.
        if (type.equals("1") && !isEmpty(list)) {//刷新成功后选第一个
            onSubscribe(0);
        }

    }

    @Override
    public void onSubscribe(int position) {

        // Stores the chosen technician for getParams, highlights the row and reprices from that
        // technician's own price.
        technician_uid = "" + list.get(position).getTechnician_uid();
        teacher_name = list.get(position).getTrue_name();
        adapter.setSelectIndexa(position);
        select_postion = position;
        calculate(select_postion);

        // canclick becomes true only after manual rows have loaded, so this never enables commit
        // before that.
        if (canclick) {
            setViewVisible(bt_commit, true);
            setViewEnable(bt_commit, true);
            bt_commit.setClickable(true);
            bt_commit.setBackgroundResource(R.drawable.btn_enable);
        }

    }

    @Override
    public void onHearImgeviewClick(int position) {
    }


    @Override
    public void onSuccessCommitOrder(int url_type, int is_show, boolean isSuc, String msg, CommitOrderbean bean, String error_code) {
        // The server message is shown in both cases.
        toast(msg);
        if (isSuc && !isEmpty(bean)) {
            // On success the "reload" event is posted and all tracked activities are finished
            // before PayOrderActivity starts with the new order number and the booking mode.
            EventBus.getDefault().post("reload");
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(PayOrderActivity.class, "order_sn", bean.getOrder_sn(), "type", type);

        } else {
            // Failure restores the commit button disabled in onClick.
            setViewEnable(bt_commit, true);
            bt_commit.setClickable(true);
            bt_commit.setBackgroundResource(R.drawable.btn_enable);
        }

    }


    @Override
    public void onDateSet(Date date) {
        // A new time invalidates the current selection, so paging and the chosen technician are
        // reset before reloading with the new appoint_time.
        page = 1;
        technician_uid = "";
        teacher_name = search.getText().toString().trim();
        adapter.setSelectIndexa(-1);
        setText(bt_subscri_time1, "" + mFormatter.format(date));
        appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
        if ("1".equals(type)) {
            setViewVisible(bt_commit);
        }
        requst(1, 1);
    }

    @Override
    public void onItemClick(View view, int position, int... viewtpe) {
        // Opens the tapped technician's details; position indexes list directly.
        startActivity(TecherDetailActivity.class, "technician_uid", "" + list.get(position).getTechnician_uid());
    }

    /**
     * Fills the total, female and male counts; the reply must carry technician_list or this
     * throws.
     */
    public void setTcount(SubscribeBean beans) {

        setText(tv_count_all, "" + beans.getTechnician_list().getCount_all());
        setText(tv_count_female, "" + beans.getTechnician_list().getCount_female());
        setText(tv_count_male, "" + beans.getTechnician_list().getCount_male());
    }

    /**
     * Attaches a watcher that reloads on every edit with the current text, resetting page and
     * selection. Because it uses is_show 1, onSuccessSubscribe replaces the rows.
     */
    public void searchTeacher() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                page = 1;
                technician_uid = "";

                teacher_name = s.toString();
                adapter.setSelectIndexa(-1);
                appoint_time = "" + TimeUtil.dateToString(bt_subscri_time1.getText().toString().trim());
                requst(1, 1);
            }
        });
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 2) {
            finish();
        }
    }

    @Override
    public void onSuccessChange(int url_type, int is_show, boolean isSuc, String msg, String error_code) {
        toast("" + msg);
        if (isSuc) {
            if ("0".equals(type)) {
                EventBus.getDefault().post("go_time");
                EventBus.getDefault().post("reload");
                startActivity(WaitingActivity.class, "order_sn", order_sn);
                finish();
            } else if ("1".equals(type)) {
                EventBus.getDefault().post("go_time_and_finish");
                EventBus.getDefault().post("reload");
                if (!isEmpty(order_sn)) {
                    AppManagerUtils.getInstance().finishAllActivity();
                    startActivity(OrderDetailActivity.class, "order_sn", order_sn);
                }
                finish();
            }

        }
    }
}
