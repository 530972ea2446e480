/*
 * Shares placeholder views for the loading, empty and error states, pull-to-refresh and load-more
 * wiring, a tip dialog and a loading dialog, view helpers, activity launching, runtime permissions
 * and login checks with its subclasses. onCreate caches the host activity and inflates the footer
 * views, so inflateView and findView can only work once activity is set. After a subclass's layout
 * exists, it calls initLoadViews, and then showLoadingState, showNetworkError and showRetryTip
 * switch the same set of views between states. Refresh, load-more, click and dialog events are
 * routed back to this fragment, and subclasses override the empty handlers.
 */
package com.b446055391.wvn.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.listener.DialogCallback;
import com.b446055391.app.utils.ActivityLauncher;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.wvn.view.dialog.LoadDialog;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.b446055391.wvn.view.recyclerview.HeaderRefreshView;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, com.aspsine.irecyclerview.OnRefreshListener,
        com.aspsine.irecyclerview.OnLoadMoreListener, DialogCallback {

    /**
     * Computed from this instance and used as the tag for every logWithTag call.
     */
    public final String TAG = CommonUtils.getSimpleClassName(this);
    /**
     * Page counter for subclasses' paged loading; it starts at 1 and nothing in this class changes
     * it.
     */
    protected int currentPage = 1;
    protected boolean hasMore;//是否有加载更多

    /**
     * 加载图标
     */
    protected ImageView loadingView;
    /**
     * loading 的布局
     */
    protected View loadLayout;

    protected Activity activity;
    protected View rootView;
    protected ImageView loadTipImage;
    protected TextView loadTipText;
    protected RecyclerViewWrap recyclerView;
    private TipDialog tipDialog;
    private LoadDialog loadingDialog;
    protected View footView;
    protected View loadMoreView;
    protected TextView loadTipText2;
    private TextView footText;
    /**
     * Read only when the loading dialog is first created, so changing it afterwards has no effect
     * on the existing dialog.
     */
    private int loadingDialogStyle = 1;

    /**
     * 拨打电话请求码
     */
    public int callPhoneRequestCode = 69;
    /**
     * Set by callPhone; it is private, so subclasses cannot read the stored number.
     */
    private String phone = "";

    /**
     * What showRetryTip displays; subclasses can replace the image and text before calling it.
     */
    public int emptyImageRes = R.drawable.fail;
    public String emptyText = "暂时没有数据...";

    /**
     * 获取上下文对象
     *
     * @return
     */
    @Override
    public Context getContext() {
        return getHostActivity();
    }

    /**
     * Fills the cache from getActivity on first use, so it also works before onCreate once the
     * fragment is attached; the cached value is never cleared here.
     */
    public Activity getHostActivity() {
        if (activity == null) {
            activity = getActivity();
        }
        return activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the two inflations below, because inflateView builds its
        // LayoutInflater from activity.
        activity = getActivity();
        loadMoreView = inflateView(R.layout.layout_foot_loadmore);
        footView = inflateView(R.layout.layout_foot_view);
        // Searches inside footView explicitly, because getView() is still null during onCreate.
        footText = findView(R.id.foot_text, footView);
    }

    public void setFootText(String msg) {
        setText4(footText, msg);
    }

    /**
     * 请求出错
     *
     * @param requestCode 请求码
     * @param requestId   请求接口id
     * @param json        错误信息
     */
    public void onError(int requestCode, int requestId, String json) {
        // Hides the spinner dialog first so it does not stay on top of the error placeholder.
        dismissDialog();
        showNetworkError();
    }

    /**
     * 初始化加载,刷新.的视图
     */
    protected void initLoadViews() {
        // Looks the views up through findView, so this must run after rootView or getView()
        // contains the load layout.
        loadLayout = findView(R.id.rl_load);
        loadingView = findView(R.id.loading_view);
        loadTipImage = findView(R.id.img_load_tip);
        loadTipText = findView(R.id.tv_load_tip);
        loadTipText2 = findView(R.id.tv_load_tip2);

        // Glide plays the loading GIF into loadingView and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(R.drawable.load_gif).into(loadingView);
        // A tap on the tip image reaches onClick, where a subclass can start a retry.
        setOnClickListener(loadTipImage);
    }

    /**
     * 供子类重写
     */
    public void onInitData() {

    }

    /**
     * 显示正在加载中
     */
    protected void showLoadingState() {
        setViewVisible(loadTipText, true);
        setViewVisible(loadLayout, true);
        setViewVisible(loadingView, true);
        // The one view passed with no flag is the one this state does not use: the tip image here,
        // the spinner in the error states.
        setViewVisible(loadTipImage);
        setText4(loadTipText, "正在加载中...");
    }

    /**
     * 显示网络异常
     */
    private void showNetworkError() {
        setViewVisible(loadTipText, true);
        setViewVisible(loadLayout, true);
        setViewVisible(loadingView);
        setViewVisible(loadTipImage, true);
        setViewVisible(loadTipText2, true);
        setText4(loadTipText2, "请检查一下您的网络或稍后再试");
        setText4(loadTipText, "网络异常!");
        // Guards the image change because loadTipImage may not have been found in the layout.
        if (loadTipImage != null) {
            loadTipImage.setImageResource(R.drawable.net_error);
        }
    }

    protected void showRetryTip() {
        dismissDialog();
        setViewVisible(loadTipText, true);
        setViewVisible(loadLayout, true);
        setViewVisible(loadingView);
        setViewVisible(loadTipImage, true);
        loadTipImage.setImageResource(emptyImageRes);
        setText4(loadTipText2, "请点击图标或下拉界面刷新一下吧");
        setText4(loadTipText, emptyText);
    }


    /**
     * 点击事件
     *
     * @param v .
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * {@link CommonUtils#isEmpty2(Object)}
     *
     * @param obj
     * @return
     */
    public boolean isEmpty(Object obj) {
        return CommonUtils.isEmpty2(obj);
    }


    /**
     * 显示Toast
     *
     * @param msg .
     */
    public void showToast(CharSequence msg) {
        CommonUtils.showToast(getHostActivity(), msg);
    }

    /**
     * 显示log
     *
     * @param msg  log msg
     * @param args 未使用
     */
    public void logWithTag(String msg, String... args) {
        // The varargs are ignored; only msg is logged, with TAG.
        CommonUtils.logString(msg, TAG);
    }

    /**
     * 设置View显示隐藏
     *
     * @param view
     * @param status true显示 false隐藏
     */
    public void setViewVisible(View view, boolean... status) {
        CommonUtils.setVisible(view, status);
    }

    /**
     * 设置单击事件
     *
     * @param view .
     */
    public void setOnClickListener(View view) {
        CommonUtils.setOnClick(view, this);
    }

    /**
     * 选中(true)或取消选中
     *
     * @param view .
     * @param selected true选中
     */
    public void setViewSelect(View view, boolean... selected) {
        CommonUtils.setSelectedState(view, selected);
    }


    /**
     * 设置文字
     */
    public void setText4(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }


    /**
     * 显示对话框
     *
     * @param msg       内容
     * @param title     标题
     * @param tipCancel 按钮风格
     */
    public void showTipDialog(String msg, String title, int tipCancel) {
        // The dialog is built lazily and reused while it exists, so tipCancel only matters on the
        // call that creates it; a new style applies only after a dismiss or cancel has cleared
        // tipDialog.
        if (isEmpty(tipDialog)) {
            tipDialog = new TipDialog(activity, inflateView(R.layout.dialog_tip), tipCancel);
            tipDialog.setDialogCallback(this);
        }
        tipDialog.setTitle(title);

        tipDialog.setData(msg);
        tipDialog.showDialog();
    }


    /**
     * 显示圈圈加载
     *
     * @param msg 内容
     */
    public void showLoadingDialog(String msg) {
        // Created once and reused; later calls only change the message text.
        if (loadingDialog == null) {
            View inflateView = inflateView(R.layout.dialog_loading_ui);
            loadingDialog = new LoadDialog(activity, inflateView, loadingDialogStyle);
        }
        loadingDialog.setData(msg);
        loadingDialog.showDialog();
    }

    public void dismissDialog() {
        // Does nothing if the loading dialog was never shown.
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * 映射布局
     *
     * @param id   布局id
     * @param root 父布局,不传则为null
     * @return 映射出来的view
     */
    public View inflateView(int id, ViewGroup... root) {
        // attachToRoot is false, so a passed parent only supplies layout params; for example,
        // inflateView(id) inflates with a null parent.
        return LayoutInflater.from(activity).inflate(id, root.length > 0 ? root[0] : null, false);
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView view, String url, int... circle) {
        ImageLoaderUtils.loadImage(view, url, circle);
    }

    /**
     * 用于查找控件
     *
     * @param resId 控件id
     * @param root  父布局 (不传则在 rootView 中查找, rootView 为空时调用 getView())
     * @return null则不存在
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId, View... root) {
        // With a root given, it searches that view; otherwise it recurses with rootView as the
        // root when set, and falls back to getView(). For example, findView(id) with rootView set
        // becomes rootView.findViewById(id).
        return (T) (root.length > 0 ? root[0].findViewById(resId) : (rootView != null ? findView(resId, rootView) : getView().findViewById(resId)));
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Activity 开启另一个Activity
     *
     * @param clazz      跳转的Activity
     * @param parameters 参数说明：参数类型(String,int...)；参数名(String);参数值(source)；成对填入，键值对,不然会抛异常
     */
    public void openActivity(Class<? extends Activity> clazz, Object... parameters) {
        ActivityLauncher.launch(getHostActivity(), clazz, parameters);
    }

    /**
     * Activity 开启另一个Activity 并获取结果
     *
     * @param requestCode context.startActivityForResult(intent, requestCode);
     * @param clazz               跳转的Activity
     * @param parameters          参数说明：参数类型(String,int...)；参数名(String);参数值(source)；成对填入，键值对,不然会抛异常
     */
    public void openActivityForResult(int requestCode, Class<? extends Activity> clazz, Object... parameters) {
        // Passes this fragment rather than the activity, together with the request code.
        ActivityLauncher.launchForResult(requestCode, this, clazz, parameters);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 初始化数据,设置刷新事件
     */
    protected void initRecyclerView(RecyclerViewWrap recyclerView) {
        // The header spans the full width and wraps its content height.
        HeaderRefreshView headerView = new HeaderRefreshView(getHostActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(headerView);
        // Both listeners are this fragment, so subclasses receive the events through their
        // onRefresh and onLoadMore overrides.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
    }


    /**
     * 对话框消失
     *
     * @param index
     */
    @Override
    public void onDialogDismiss(int index) {
        // Clearing the reference makes the next showTipDialog build a fresh dialog.
        tipDialog.hideDialog();
        tipDialog = null;
    }

    /**
     * 对话框取消
     *
     * @param index
     */
    @Override
    public void onDialogCancel(int index) {
        tipDialog.hideDialog();
        tipDialog = null;
    }


    /**
     * Returns true only if a permission request was actually sent. For example, if CALL_PHONE is
     * already granted, the filtered list is empty, nothing is requested, and the result is false.
     */
    public boolean requestPermissionsIfNeeded(String[] permissions, int requestCode) {
        boolean request = false;
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        // Replaces the argument with only the permissions that are not yet granted.
        permissions = permissionList.toArray(new String[permissionList.size()]);
        if (permissions.length > 0) {
            // Uses the fragment's own requestPermissions, so the answer arrives in this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions,
                    requestCode);
            request = true;
        }
        return request;

    }

    /**
     * 拨打电话
     */
    public void callPhone(String phone) {
        // Once a permission request is answered, the fragment's own onRequestPermissionsResult
        // places the call.
        this.phone = phone;
        String[] permission = new String[]{Manifest.permission.CALL_PHONE};
        // Runtime permission checks apply only on M and later; on older versions the permission is
        // granted at install time, so the call dials directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //已有权限时直接拨打
            if (!requestPermissionsIfNeeded(permission, callPhoneRequestCode)) {
                // Reached only when nothing had to be requested, meaning the permission is already
                // granted.
                CommonUtils.callPhone(activity, phone);
            }
        } else {
            CommonUtils.callPhone(activity, phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the request code, the permissions and the results, each as a JSON string.
        logWithTag(JSON.toJSONString(requestCode));
        logWithTag(JSON.toJSONString(permissions));
        logWithTag(JSON.toJSONString(grantResults));
    }

    /**
     * 检查是否已登录,未登录时提示并跳转登录
     */
    public boolean requireLogin() {
        return checkLogin(true);
    }

    public boolean checkLogin(boolean isShowTip) {
        boolean needLogin = false;
        // Treated as logged out unless the application reports a login and also returns a
        // non-empty token.
        if (!LLApplication.getInstance().isLogin() || TextUtils.isEmpty(LLApplication.getInstance().getUserToken())) {
            needLogin = true;
            if (isShowTip) {
                showToast("请先登录");
                openActivity(LoginActivity.class);
            }
        }
        // Returns true when logged in. When logged out with isShowTip set, it also shows a toast
        // and opens LoginActivity before returning false.
        return !needLogin;
    }
}
