/*
 * Adapts older screens to BaseLazyFragment by keeping the fields and method names they use and
 * forwarding each one to the newer base. The content view comes from the subclass's createView and
 * also becomes rootView, and the lazy-load hook runs onNetworkLazyLoad. The old-name fields are
 * copies taken at particular moments, so they match the newer values only as of those moments.
 */
package com.b446055391.wvn.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.app.utils.ActivityLauncher;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

/**
 * 懒加载Fragment (older generation): subclasses build their view in {@link #createView} and load in
 * {@link #onNetworkLazyLoad()}; the older names (main_layout, context, recyclerview, page, foot,
 * loadmore, rl_load, LOADING, DATA_NULL, dialogOk ...) hand on to the ones of BaseLazyFragment.
 */
public abstract class LazyLoadFragment extends BaseLazyFragment implements IOnTipListener {
    protected View main_layout;
    protected android.app.Activity context;
    protected RecyclerViewWrap recyclerview;
    protected View rl_load;
    protected int page = 1;
    protected boolean is_last_page;
    protected View foot;
    protected View loadmore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // foot and loadmore are copied once here; later changes to footView or loadMoreView are
        // not seen through these fields.
        foot = footView;
        loadmore = loadMoreView;
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        View view = createView(inflater, container, savedInstanceState);
        // rootView is set to what createView returns, so the base's later view lookups search that
        // layout.
        rootView = view;
        return view;
    }

    @Override
    public void onLazyLoad() {
        onNetworkLazyLoad();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onNetworkLazyLoad();

    /**
     * The host activity (older screens' requests ask their view for it under this name).
     */
    @Override
    public android.app.Activity getContext() {
        return getHostActivity();
    }

    public <T extends View> T fv(int resId) {
        // Searches main_layout when a subclass has set it, otherwise falls back to the base's
        // findView; this class never sets main_layout itself.
        return main_layout != null ? (T) main_layout.findViewById(resId) : findView(resId);
    }

    protected void initLoadingView() {
        // rootView is replaced by main_layout before the load views are set up, so main_layout
        // must be set first; rl_load then copies the load layout the base found.
        rootView = main_layout;
        initLoadViews();
        rl_load = loadLayout;
    }

    protected void LOADING() {
        showLoadingState();
    }

    protected void DATA_NULL() {
        showRetryTip();
    }

    protected void setRefreshLister(RecyclerViewWrap recyclerView) {
        initRecyclerView(recyclerView);
    }

    public void setFoot_text(String msg) {
        setFootText(msg);
    }

    public void showDialog(String msg) {
        showLoadingDialog(msg);
    }

    public void hideDialog() {
        dismissDialog();
    }

    public void toast(CharSequence msg) {
        showToast(msg);
    }

    public void log(String msg, String tag) {
        CommonUtils.logString(msg, tag);
    }

    public void startActivity(Class<?> clazz, Object... parameters) {
        // Starts the screen from the host activity rather than from the fragment.
        ActivityLauncher.launch(getHostActivity(), (Class) clazz, parameters);
    }

    public boolean checkPermission(String[] permissions, int requestCode) {
        return requestPermissionsIfNeeded(permissions, requestCode);
    }

    /**
     * 操作按钮 of the tip dialog: also reported as dialogOk.
     */
    @Override
    public void onDialogCancel(int index) {
        // The base handling runs first, then the old dialogOk hook, so a subclass that overrides
        // either one still gets the tap.
        super.onDialogCancel(index);
        dialogOk(index);
    }

    /**
     * Empty hooks for IOnTipListener; subclasses override the one they need.
     */
    @Override
    public void dialogOk(int type) {
    }

    @Override
    public void dialogCancle(int type) {
    }
}
