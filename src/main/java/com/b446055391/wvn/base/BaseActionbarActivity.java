package com.b446055391.wvn.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.app.utils.ActivityLauncher;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ScreenUtils;
import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.wvn.view.dialog.TipDialog2;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the screens with a title bar (layout base_title_bar: back, title, an action text and
 * two icons on the right). Besides the title bar it gives the list footers (load more / no more),
 * paging state, the tip dialogs, results for the caller, the login check and the call-phone
 * permission flow.
 * <p>
 * Some screens use older names for the same things (fv, LOADING, DATA_NULL, rl_load,
 * recyclerview, page, foot, loadmore, dialogOk ...); those hand on to the ones here.
 */
public class BaseActionbarActivity extends BaseActivity implements IOnTipListener {

    protected Activity context;

    /**
     * 当前页, from 1
     */
    protected int pageIndex = 1;
    /**
     * True while a page is loading or once the last page is in: no more load-more then.
     */
    protected boolean loading;

    /**
     * 列表的尾部: footView shows a line of text (setFootText), loadMoreView the loading row.
     */
    protected View footView;
    protected View loadMoreView;
    private TextView footText;

    /**
     * 标题栏
     */
    protected View backLayout;
    protected TextView titleView;
    protected TextView actionView;

    protected RecyclerViewWrap recyclerview;
    protected View rl_load;
    protected int page = 1;
    protected boolean is_last_page;
    protected View foot;
    protected View loadmore;

    private TipDialog tipDialog;
    private TipDialog2 tipDialog2;

    /**
     * 拨打电话请求码
     */
    public int callPhoneRequestCode = 69;
    private String phone = "";
    /**
     * True while callPhone waits for the permission.
     */
    private boolean callPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        footView = inflateView(R.layout.layout_foot_view);
        loadMoreView = inflateView(R.layout.layout_foot_loadmore);
        footText = findView(R.id.foot_text, footView);
        foot = footView;
        loadmore = loadMoreView;
    }

    @Override
    protected void onDestroy() {
        if (tipDialog != null) {
            tipDialog.hideDialog();
        }
        if (tipDialog2 != null) {
            tipDialog2.hideDialog();
        }
        super.onDestroy();
    }

    /**
     * 初始化标题栏: a layout without a title bar of its own gets base_title_bar on top. The back
     * button calls onBackClick and the action text onActionClick; a screen that sets its own click
     * listener on them gets the taps in onClick instead.
     */
    protected void initActionbar() {
        if (findViewById(R.id.actionbar_content) == null && findViewById(R.id.actionbar_back_rl) == null
                && findViewById(R.id.actionbar_title) == null && findViewById(R.id.rl_actionbar_search) == null) {
            addTitleBar();
        }
        backLayout = findView(R.id.actionbar_back_rl);
        titleView = findView(R.id.actionbar_title);
        actionView = findView(R.id.tv_actionbar_action);
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        if (actionView != null) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick();
                }
            });
        }
    }

    /**
     * Puts base_title_bar above the screen's content.
     */
    private void addTitleBar() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View titleBar = inflateView(R.layout.base_title_bar, content);
        if (content.getChildCount() == 0) {
            content.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.base_title_bar_height)));
            return;
        }
        View screen = content.getChildAt(0);
        content.removeView(screen);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.base_title_bar_height)));
        column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void initBarView() {
        initActionbar();
    }

    public void setTitleText(CharSequence title) {
        CommonUtils.setText(titleView, title);
    }

    public void setActionBarTitle(CharSequence title) {
        setTitleText(title);
    }

    /**
     * Shows the action text on the right of the title bar.
     */
    public void setActionText(CharSequence text) {
        if (actionView != null) {
            actionView.setText(text);
            actionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The action text was tapped.
     */
    protected void onActionClick() {
    }

    /**
     * The back button of the title bar was tapped: closes the screen.
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * 透明状态栏: the screen reaches under the status bar.
     */
    protected void initStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A transparent title bar over a transparent status bar: the bar moves down by the status
     * bar's height.
     */
    protected void setBarMarginAndTransparent(View actionbarContent) {
        initStatusBar();
        if (actionbarContent == null) {
            return;
        }
        actionbarContent.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = actionbarContent.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = ScreenUtils.getStatusBarHeight(this);
            actionbarContent.setLayoutParams(params);
        }
    }

    public void setFootText(String msg) {
        CommonUtils.setText(footText, msg);
    }

    public void setFoot_text(String msg) {
        setFootText(msg);
    }

    public <T extends View> T fv(int resId, View... root) {
        return findView(resId, root);
    }

    public void setText(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }

    public void setText2(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }

    public void setViewVisible(View view, boolean... visible) {
        CommonUtils.setVisible(view, visible);
    }

    /**
     * 选中(true)或取消选中
     */
    public void setGone(View view, boolean... selected) {
        CommonUtils.setSelectedState(view, selected);
    }

    public void setViewSelect(View view, boolean... selected) {
        CommonUtils.setSelectedState(view, selected);
    }

    /**
     * 显示(true)或隐藏, keeping its place (INVISIBLE)
     */
    public void setInvisible(View view, boolean... visible) {
        if (view != null) {
            view.setVisibility(visible.length > 0 && visible[0] ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 可用(true)或不可用
     */
    public void setViewEnable(View view, boolean... enabled) {
        CommonUtils.setEnabledState(view, enabled);
    }

    /**
     * 收起软键盘
     */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    public boolean isEmpty2(Object obj) {
        return isEmpty(obj);
    }

    public int getColor_(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void showTip(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showLoadingDialogAround(String msg) {
        showLoadingDialog(msg);
    }

    public void showDialog(String msg) {
        showLoadingDialog(msg);
    }

    public void hideDialog() {
        dismissLoadingDialog();
    }

    protected void initLoadingView() {
        initLoadViews();
    }

    @Override
    protected void initLoadViews() {
        super.initLoadViews();
        rl_load = loadLayout;
    }

    protected void LOADING() {
        showLoading();
    }

    protected void loading() {
        showLoading();
    }

    protected void DATA_NULL() {
        showEmpty();
    }

    protected void setRefreshLister(RecyclerViewWrap recyclerView) {
        initRecyclerView(recyclerView);
    }

    protected void setRefreshListers(RecyclerViewWrap recyclerView, boolean refreshEnabled, boolean loadMoreEnabled) {
        initRecyclerView(recyclerView);
        recyclerView.setRefreshEnabled(refreshEnabled);
        recyclerView.setLoadMoreEnabled(loadMoreEnabled);
    }

    /**
     * 提示框: message and the text of its action button. The action button reports
     * onDialogCancel(type), the closing ones onDialogDismiss(type).
     */
    public void showTipDialog(String msg, String buttonText, int type) {
        showTipDialogWithTitle(null, msg, buttonText, type);
    }

    public void showTipDialogWithTitle(String title, String msg, String buttonText, int type) {
        if (tipDialog != null) {
            tipDialog.hideDialog();
        }
        tipDialog = new TipDialog(this, inflateView(R.layout.dialog_tip), type);
        tipDialog.setDialogCallback(this);
        if (!TextUtils.isEmpty(title)) {
            tipDialog.setTitle(title);
        }
        tipDialog.setData(msg);
        tipDialog.setConfirmText(buttonText);
        tipDialog.showDialog();
    }

    /**
     * 提示框 with a person (picture, name, level): the button reports dialogOk(type), the close
     * icon dialogCancle(type).
     */
    public void showTipDialog2(String msg, String imageUrl, String name, String level, String buttonText, int type) {
        if (tipDialog2 != null) {
            tipDialog2.hideDialog();
        }
        tipDialog2 = new TipDialog2(this, inflateView(R.layout.base_dialog_tip_user), type);
        tipDialog2.setListener(this);
        tipDialog2.setData(msg, imageUrl, name, level);
        tipDialog2.setBtnData(buttonText);
        tipDialog2.showDialog();
    }

    /**
     * 操作按钮: also reported as dialogOk.
     */
    @Override
    public void onDialogCancel(int type) {
        super.onDialogCancel(type);
        dialogOk(type);
    }

    /**
     * 关闭按钮: also reported as dialogCancle.
     */
    @Override
    public void onDialogDismiss(int type) {
        super.onDialogDismiss(type);
        dialogCancle(type);
    }

    /**
     * 确认事件: closes the dialog that reported it.
     */
    @Override
    public void dialogOk(int type) {
        if (tipDialog2 != null) {
            tipDialog2.hideDialog();
        }
    }

    /**
     * 取消事件: closes the dialog that reported it.
     */
    @Override
    public void dialogCancle(int type) {
        if (tipDialog2 != null) {
            tipDialog2.hideDialog();
        }
    }

    /**
     * Closes the screen after delayMillis.
     */
    public void finishDelayed(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, delayMillis);
    }

    /**
     * RESULT_OK for the caller, with the extras as name/value pairs.
     */
    public void setResultData(Object... parameters) {
        Intent data = new Intent();
        ActivityLauncher.putExtras(data, parameters);
        setResult(RESULT_OK, data);
    }

    /**
     * Tells the caller (onActivityResult, RESULT_OK) that this screen changed something.
     */
    public void notifyModified() {
        setResult(RESULT_OK);
    }

    public void startActivityForResult2(int requestCode, Class<?> clazz, Object... parameters) {
        ActivityLauncher.launchForResult(requestCode, this, clazz, parameters);
    }

    public void startActivityForResult(int requestCode, Class<?> clazz, Object... parameters) {
        startActivityForResult2(requestCode, clazz, parameters);
    }

    /**
     * 检查是否已登录,未登录时提示并跳转登录
     */
    public boolean checkLogin() {
        return checkLogin(true);
    }

    public boolean requireLogin() {
        return checkLogin(true);
    }

    public boolean hasLogin() {
        return checkLogin(true);
    }

    /**
     * True when signed in (the login flag and a token). Otherwise, with isShowTip, a toast and
     * the login screen.
     */
    public boolean checkLogin(boolean isShowTip) {
        LLApplication app = LLApplication.getInstance();
        boolean login = app != null && app.isLogin() && !TextUtils.isEmpty(app.getUserToken());
        if (!login && isShowTip) {
            showToast("请先登录");
            startActivity2(LoginActivity.class);
        }
        return login;
    }

    /**
     * Returns true only when at least one permission was still missing and a request was sent.
     */
    public boolean requestPermissionsIfNeeded(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        return true;
    }

    public boolean checkPermission(String[] permissions, int requestCode) {
        return requestPermissionsIfNeeded(permissions, requestCode);
    }

    /**
     * 拨打电话, asking for the permission first where the platform needs it.
     */
    public void callPhone(String phone) {
        this.phone = phone;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callPending = requestPermissionsIfNeeded(new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
            if (!callPending) {
                CommonUtils.callPhone(this, phone);
            }
        } else {
            CommonUtils.callPhone(this, phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == callPhoneRequestCode && callPending) {
            callPending = false;
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("缺少拨打电话权限");
            } else {
                CommonUtils.callPhone(this, phone);
            }
        }
    }
}
