/*
 * Gives every screen a shared base. On creation the screen registers with the app's activity
 * registries. On destruction it leaves them, closes its loading dialog and drops any EventBus
 * registration. A subclass calls initLoadViews once its layout is set, then switches the load
 * panel between the loading, empty and network-error states, and onError moves a visible panel to
 * the error state. initRecyclerView routes a list's pull and load-more gestures to the overridable
 * onRefresh and onLoadMore hooks, while images, toasts, logging and view lookups pass through to
 * shared utility classes.
 */
package com.b446055391.wvn.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.b446055391.app.utils.ActivityLauncher;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.listener.DialogCallback;
import com.b446055391.wvn.utils.AppManagerUtils;
import com.b446055391.wvn.view.dialog.LoadDialog;
import com.b446055391.wvn.view.recyclerview.HeaderRefreshView;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.bellerio.wvn.config.ApiUrls;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for the app's screens: the load-state views (loading, empty, network error), the loading
 * dialog, a pull-to-refresh / load-more list, launching screens with name/value extras, toasts
 * and view helpers. Every screen but the main one (a single task) is put on {@link ActivityStack},
 * and every screen on {@link AppManagerUtils}, so their finishAll calls close it.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, DialogCallback {

    /**
     * Built from this instance's runtime class, so each subclass logs under its own name;
     * logMessage falls back to it when no tag is given.
     */
    public final String TAG = CommonUtils.getSimpleClassName(this);

    /**
     * Set to this in onCreate, so subclass code and anonymous listeners can reach the screen
     * without qualifying this.
     */
    protected Activity activity;

    protected RecyclerViewWrap recyclerView;
    /**
     * loading 的布局
     */
    protected View loadLayout;
    /**
     * 加载图标
     */
    protected ImageView loadingView;
    /**
     * Filled by initLoadViews and null until then or when the layout lacks the id; showEmpty and
     * showNetworkError null-check the tip image before setting it.
     */
    protected ImageView loadTipImage;
    protected TextView loadTipText;
    protected TextView loadTipText2;

    /**
     * Shown by showEmpty.
     */
    public int failImageRes = R.drawable.fail;
    /**
     * Read when showEmpty runs, so a subclass may replace it any time before that call.
     */
    public String emptyText = "暂时没有数据...";

    /**
     * Made on the first showLoadingDialog and reused afterwards; dismissLoadingDialog does nothing
     * until it exists.
     */
    private LoadDialog loadingDialog;
    /**
     * Passed to LoadDialog only when the dialog is first built; later changes would not reach an
     * existing dialog.
     */
    private int loadingDialogStyle = 1;

    /**
     * Static, so the typeface is created once and shared by every screen.
     */
    private static Typeface appFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate, so it is already usable inside a subclass's
        // onCreate.
        activity = this;
        // The main screen is kept off ActivityStack, so operations over that stack leave it alone,
        // while AppManagerUtils below tracks every screen including it.
        if (!(this instanceof MainActivity)) {
            ActivityStack.getInstance().push(this);
        }
        AppManagerUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, since a dialog left showing on a
        // destroyed activity leaks its window.
        dismissLoadingDialog();
        // Both registries drop this screen here, so neither keeps a reference to a destroyed
        // activity.
        ActivityStack.getInstance().remove(this);
        AppManagerUtils.getInstance().remove(this);
        // Subclasses that registered with EventBus are unregistered here and need not do it
        // themselves; the check skips screens that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 用于查找控件
     *
     * @param root 父布局, 不传则在整个界面中查找
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId, View... root) {
        // The generic cast is unchecked, so a wrong target type fails with ClassCastException
        // where the result is assigned, not here; only root[0] is searched.
        return (T) (root.length > 0 ? root[0].findViewById(resId) : findViewById(resId));
    }

    /**
     * 映射布局
     *
     * @param root 父布局, 只用来给出布局参数; 返回的view没有加进去
     */
    public View inflateView(int layoutId, ViewGroup... root) {
        // Without a root, the layout params of the inflated top element, such as its width, height
        // and margins, are dropped because there is no parent to build them from.
        return LayoutInflater.from(this).inflate(layoutId, root.length > 0 ? root[0] : null, false);
    }

    /**
     * {@link CommonUtils#isEmpty2(Object)}
     */
    public boolean isEmpty(Object obj) {
        return CommonUtils.isEmpty2(obj);
    }

    public void showToast(CharSequence msg) {
        CommonUtils.showToast(this, msg);
    }

    public void toast(CharSequence msg) {
        showToast(msg);
    }

    public void logMessage(String msg, String... tags) {
        // An empty tags array means no tag was passed, so logMessage("x") logs under this screen's
        // TAG.
        CommonUtils.logString(msg, tags.length > 0 ? tags : new String[]{TAG});
    }

    /**
     * 设置单击事件, handled in {@link #onClick(View)}
     */
    public void setOnClickListener(View view) {
        CommonUtils.setOnClick(view, this);
    }

    /**
     * 显示(true)或隐藏(GONE)
     */
    public void setVisible(View view, boolean... visible) {
        CommonUtils.setVisible(view, visible);
    }

    /**
     * Does nothing here, so taps on views wired through setOnClickListener, the load tip image
     * among them, only take effect in a subclass that overrides it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 开启Activity, with the extras as name/value pairs ({@link ActivityLauncher#putExtras})
     */
    public void startActivity2(Class<?> clazz, Object... parameters) {
        ActivityLauncher.launch(this, clazz, parameters);
    }

    /**
     * Overloads the platform method by name only: a Class argument goes through ActivityLauncher,
     * while startActivity(Intent) is still the framework call.
     */
    public void startActivity(Class<?> clazz, Object... parameters) {
        startActivity2(clazz, parameters);
    }

    /**
     * 初始化加载,刷新,空数据的视图 (rl_load, loading_view, img_load_tip, tv_load_tip,
     * tv_load_tip2 of the layout). A tap on the tip image goes to onClick, where the screen
     * reloads.
     */
    protected void initLoadViews() {
        // Looked up in the whole window, so this must run after setContentView; ids missing from
        // the layout leave their fields null.
        loadLayout = findView(R.id.rl_load);
        loadingView = findView(R.id.loading_view);
        loadTipImage = findView(R.id.img_load_tip);
        loadTipText = findView(R.id.tv_load_tip);
        loadTipText2 = findView(R.id.tv_load_tip2);
        if (loadingView != null) {
            // Glide plays the loading GIF in the spinner view; this is skipped when the layout has
            // no such view.
            Glide.with(this).load(R.drawable.load_gif).into(loadingView);
        }
        setOnClickListener(loadTipImage);
    }

    /**
     * 显示正在加载中
     */
    protected void showLoading() {
        // Only the first tip line shows with the spinner, and the second line is hidden. Unlike
        // showEmpty, this leaves the loading dialog as it is.
        setVisible(loadTipText, true);
        setVisible(loadTipText2, false);
        setVisible(loadLayout, true);
        setVisible(loadingView, true);
        setVisible(loadTipImage);
        CommonUtils.setText(loadTipText, "正在加载中...");
    }

    /**
     * 显示没有数据: failImageRes and emptyText, and a tap on the image reloads.
     */
    protected void showEmpty() {
        // An empty result ends the wait, so any loading dialog is closed first.
        dismissLoadingDialog();
        setVisible(loadLayout, true);
        setVisible(loadingView);
        setVisible(loadTipImage, true);
        setVisible(loadTipText, true);
        setVisible(loadTipText2, true);
        if (loadTipImage != null) {
            // failImageRes and emptyText are read at call time, so a subclass that changes them
            // before calling sees its own image and text.
            loadTipImage.setImageResource(failImageRes);
        }
        CommonUtils.setText(loadTipText, emptyText);
        CommonUtils.setText(loadTipText2, "请点击图标或下拉界面刷新一下吧");
    }

    /**
     * 显示网络异常
     */
    protected void showNetworkError() {
        // Uses the same panel layout as showEmpty but with a fixed error image and texts. It does
        // not close the loading dialog; onError closes it before calling here.
        setVisible(loadLayout, true);
        setVisible(loadingView);
        setVisible(loadTipImage, true);
        setVisible(loadTipText, true);
        setVisible(loadTipText2, true);
        if (loadTipImage != null) {
            loadTipImage.setImageResource(R.drawable.net_error);
        }
        CommonUtils.setText(loadTipText, "网络异常!");
        CommonUtils.setText(loadTipText2, "请检查一下您的网络或稍后再试");
    }

    /**
     * 请求出错: the request has already shown the message; the loading dialog closes and a screen
     * with load views shows the network error.
     */
    public void onError(int requestCode, int requestId, String message) {
        dismissLoadingDialog();
        // Only a panel that is already visible switches to the error state. A screen whose panel
        // is hidden, or that never called initLoadViews, keeps its content and only the dialog
        // closes.
        if (loadLayout != null && loadLayout.getVisibility() == View.VISIBLE) {
            showNetworkError();
        }
    }

    /**
     * 显示圈圈加载
     */
    public void showLoadingDialog(String msg) {
        // Built once with the dialog_loading_ui layout; later calls only change the message and
        // show the same dialog again.
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(this, inflateView(R.layout.dialog_loading_ui), loadingDialogStyle);
        }
        loadingDialog.setData(msg);
        loadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * 初始化列表: this screen hears its pull-to-refresh (onRefresh) and load-more (onLoadMore),
     * both switched on.
     */
    protected void initRecyclerView(RecyclerViewWrap recyclerView) {
        // The header spans the list's width and takes its own height.
        HeaderRefreshView headerView = new HeaderRefreshView(this);
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setRefreshHeaderView(headerView);
        // Anonymous listeners forward to this screen's methods, so a subclass that overrides
        // onRefresh or onLoadMore receives the gesture; both methods are empty here.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseActivity.this.onRefresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                BaseActivity.this.onLoadMore();
            }
        });
        // Both modes are switched on for every list; a subclass that wants only one turns the
        // other off after this call.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
    }

    /**
     * 下拉刷新, 供子类重写
     */
    public void onRefresh() {
    }

    /**
     * 加载更多, 供子类重写
     */
    protected void onLoadMore() {
    }

    /**
     * 对话框的关闭按钮
     */
    @Override
    public void onDialogDismiss(int type) {
    }

    /**
     * 对话框的操作按钮
     */
    @Override
    public void onDialogCancel(int type) {
    }

    /**
     * 金额等数字用的字体
     */
    public void setAppFont(TextView view) {
        if (view == null) {
            return;
        }
        if (appFont == null) {
            // Created once on first use and then reused by every screen.
            appFont = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        view.setTypeface(appFont);
    }

    /**
     * A job shared through the clipboard as "lltx|recId|&lt;id&gt;": opens that job.
     */
    public void onTitleChanged(String copyValue) {
        // Null or empty clipboard text is ignored.
        if (TextUtils.isEmpty(copyValue)) {
            return;
        }
        // split takes a regex, so the pipe is escaped. "lltx|recId|42" gives [lltx, recId, 42] and
        // opens id 42 at webJobUrl + "42", while "lltx|recId|" gives two parts, because trailing
        // empties are dropped, and opens nothing. The first part is not checked.
        String[] parts = copyValue.split("\\|");
        if (parts.length > 2 && "recId".equals(parts[1]) && !TextUtils.isEmpty(parts[2])) {
            startActivity2(ShareWebDetailActivity.class, "id", parts[2], "url", ApiUrls.webJobUrl + parts[2]);
        }
    }

    /**
     * 圆形图片: model is an address, a file or a drawable id; placeholder[0] shows until it
     * loads.
     */
    static void loadCircleImage(final ImageView view, Object model, int... placeholder) {
        if (view == null) {
            return;
        }
        // The application context ties the load to the app rather than to a screen's lifecycle,
        // and centerCrop fills the view's bounds before the bitmap is made round.
        BitmapRequestBuilder<Object, Bitmap> request = Glide.with(view.getContext().getApplicationContext())
                .load(model).asBitmap().centerCrop();
        // Only the first placeholder counts; with none, no placeholder is set.
        if (placeholder.length > 0) {
            request = request.placeholder(placeholder[0]);
        }
        request.into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                // The bitmap is wrapped instead of shown as is, and setCircular clips it to a
                // circle whose diameter is the shorter side.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            }
        });
    }

    public void loadImage(ImageView view, String url, int... placeholder) {
        ImageLoaderUtils.loadImage(view, url, placeholder);
    }

    public void loadImageCircle(ImageView view, Object model, int... placeholder) {
        // Instance form of the static helper, which is package-private so BaseAdapter in this
        // package can call it too.
        loadCircleImage(view, model, placeholder);
    }
}
