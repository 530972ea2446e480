/*
 * Shows an agent's invitation code on two swipeable pages with a dot indicator, and lets the user
 * share the registration link or save the current page as an image. onCreate takes the agent id
 * from the intent extra "id" or from the stored user. If no positive id is found, it asks the
 * server, and a successful answer stores the id on the user and rebuilds the link. createShareCode
 * renders a QR code for the link to a file on a background thread, then posts "shareCode" on
 * EventBus. setPageView shows the latest file and records the page root that saveImageToAlbum
 * captures once storage permissions are held.
 */
package com.b446055391.wvn.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.ProfileBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.share.ShareDialog;
import com.b446055391.wvn.fragment.Code1Fragment;
import com.b446055391.wvn.fragment.Code2Fragment;
import com.b446055391.app.utils.BitmapUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.QrCodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 代理邀请码界面
 * */

public class InviteCodeActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener{
    /**
     * Request code passed to EasyPermissions and matched in onRequestPermissionsResult, so only
     * this screen's storage request leads to a save.
     */
    private final int permissionRequestCode = 881;
    private FragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private ViewPager viewPager;
    private TextView numberText;
    private RelativeLayout containerLayout;
    private Button shareButton;
    private Button saveButton;
    /**
     * Link that is shown and shared; once the agent id is known it is appended to webRegisterUrl,
     * e.g. id 42 gives webRegisterUrl + "42".
     */
    public String shareUrl = ApiUrls.webRegisterUrl;
    private int agent_id = 0;
    /**
     * One root view per pager page, filled by setPageView; saveImageToAlbum reads the slot at the
     * pager's current item, so that page's view must be stored before a save.
     */
    private View[] views = new View[2];
    private ShareDialog shareDialog;
    private JsonObjectCallback apiRequest;
    /**
     * Request type of the agent lookup; onJsonObjectLoaded ignores responses of any other type.
     */
    private final int requestType = 7;
    /**
     * Page count used to wrap indicator indices in setCurrentItem; it equals the two slots of
     * views and the two fragments of the adapter.
     */
    private int count = 2;
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int indicatorWidth = 18;//指示器的宽度
    private int mIndicatorHeight = 18;//指示器的高度
    private int indicatorMargin = 15;//指示器之间的间距
    private LinearLayout indicatorLayout;
    private LinearLayout indicatorInsideLayout;
    private int selectedDrawableRes = R.drawable.banner_select;
    private int unselectedDrawableRes = R.drawable.banner_unselected;
    /**
     * Page whose dot is currently drawn as selected; starts at 0.
     */
    private int currentIndex;
    /**
     * Path of the most recently requested QR image; a finished generation posts its event only if
     * its path still equals this value, so results from older threads are dropped.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);
        initActionbar();
        setTitleText("我的邀请码");
        // A positive intent extra is used as is; otherwise the stored user's agent id is taken,
        // and with no stored user checkLogin(true) decides whether the screen stays open.
        agent_id = getIntent().getIntExtra("id", agent_id);
        if (agent_id < 1) {
            if (LLApplication.getUser_2() != null) {
                agent_id = LLApplication.getUser_2().getAgent_id();
            } else if (!checkLogin(true)) {
                finish();
                return;
            }
        }

        // Still no positive id (for example the stored user's agent id is 0), so the server is
        // asked, and onJsonObjectLoaded rebuilds the link later.
        if (agent_id <= 0) {
            requestAgentInfo();
        }
        // An id of 0 leaves the bare registration URL; the QR code is generated now and again if
        // the lookup succeeds.
        shareUrl = ApiUrls.webRegisterUrl + (agent_id == 0 ? "" : agent_id + "");
        initViews();
        initIndicator();
        // Must run after initIndicator, because setCurrentItem indexes indicatorImages.
        setCurrentItem(0);
        createShareCode(shareUrl);
    }


    private void initViews() {
        viewPager = findView(R.id.viewpager);
        numberText = findView(R.id.tv_number);
        shareButton = findView(R.id.bt_share);
        saveButton = findView(R.id.bt_save);
        indicatorLayout = findView(R.id.indicator);
        indicatorInsideLayout = findView(R.id.indicatorInside);
        setOnClickListener(containerLayout);
        setOnClickListener(shareButton);
        setOnClickListener(saveButton);
        viewPager = findView(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter = new FragmentsPagerAdapter(fragmentManager));
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    private void initIndicator() {
        indicatorImages.clear();
        indicatorLayout.removeAllViews();
        indicatorInsideLayout.removeAllViews();

        // One dot per entry of views (two), with the first drawn as selected to match page 0.
        for (int i = 0; i < views.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, mIndicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            if (i == 0) {
                imageView.setImageResource(selectedDrawableRes);
            } else {
                imageView.setImageResource(unselectedDrawableRes);
            }
            indicatorImages.add(imageView);
            indicatorLayout.addView(imageView, params);
        }
    }

    /**
     * 设置当前选择的索引
     */
    private void setCurrentItem(int index) {
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index);
        }

        // Adding count before the modulo keeps the index non-negative; e.g. with count 2, moving
        // from page 1 to page 0 clears dot (1+2)%2=1 and selects dot (2+0)%2=0.
        indicatorImages.get((currentIndex + count) % count).setImageResource(unselectedDrawableRes);
        indicatorImages.get((count + index) % count).setImageResource(selectedDrawableRes);
        currentIndex = index;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_save://保存图片
                // Saving writes to storage, so it goes through the permission check first.
                requestPermission();
                break;
            case R.id.bt_share:
                shareDialog = new ShareDialog(this, shareUrl, "加入好工网，找工无忧，送工有奖！", "好工网");
                break;
        }
    }

    /**
     * 查询代理人信息
     */
    private void requestAgentInfo() {
        // The callback is created once and reused for later lookups.
        if (apiRequest == null) {
            apiRequest = new JsonObjectCallback(this, true);
        }
        apiRequest.request(requestType, 1, true);
    }

    @Override
    public void onJsonObjectLoaded(int type, int code, boolean success, String result, JSONObject jsonObject) {
        if (requestType == type) {
            if (success) {
                // The parsed profile id becomes the agent id and is stored on the logged-in user
                // through refreshUser; then the link and the QR code are rebuilt.
                ProfileBean bean = JsonUtils.parseObject(jsonObject, ProfileBean.class);
                agent_id = bean.getId();
                UserInfoBean userInfoBean2 = LLApplication.getUser_2();
                userInfoBean2.setAgent_id(agent_id);
                LLApplication.refreshUser(userInfoBean2);
                shareUrl = ApiUrls.webRegisterUrl + (agent_id == 0 ? "" : agent_id + "");
                createShareCode(shareUrl);
            } else {
                logMessage(result);
                showToast("未查到代理人信息");
            }
        }
    }

    @Override
    public String getRequestUrl(int type) {
        return ApiUrls.agentCheckAccountUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int type, int page, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The lookup is keyed by the logged-in user's account.
        map.put("account", LLApplication.getUser_2().getAccount());
        return map;
    }

    @Override
    public JSONObject getRequestBody(int type, int page, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int type, int page) {
        // The dialog shown here is closed in onRequestEnd, whatever the outcome.
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int type, int page, boolean success) {
        dismissLoadingDialog();
    }


    /**
     * Keeps the dots in step with swipes by forwarding the selected page to setCurrentItem; the
     * scroll callbacks do nothing.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Supplies the two code fragments, created once in the constructor and returned by position.
     */
    private class FragmentsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;

        public FragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            mFragments.add(new Code1Fragment());
            mFragments.add(new Code2Fragment());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /*******************************************************************保存图片*****************************************************************************************************/
    public void viewSaveToImage(View view) {
        // Draws the view onto a white bitmap and writes it as a PNG named by the current time in
        // milliseconds, in the external storage root, when storage is mounted; any failure is only
        // printed, and the path is then logged as empty.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap b = viewToBitmap(view);

        String imagePath = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                File path = Environment.getExternalStorageDirectory();
                File file = new File(path, Calendar.getInstance().getTimeInMillis() + ".png");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    imagePath = file.getAbsolutePath();

                    // PNG is lossless, so the quality value 90 does not change the output.
                    b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                }
            } else {
                throw new Exception("创建文件失败!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("imagePath=" + imagePath);
        view.destroyDrawingCache();
    }

    /**
     * Draws the view at its current size onto a new ARGB bitmap over a white fill, so transparent
     * areas come out white; the view must already have a non-zero width and height, since
     * createBitmap rejects zero sizes.
     */
    private Bitmap viewToBitmap(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 背景
        canvas.drawColor(Color.WHITE);
        v.layout(0, 0, width, height);
        v.draw(canvas);
        return bitmap;
    }

    private void requestPermission() {
        // Below Android 6.0, permissions are granted at install time, so the save runs directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(activity, perms)) {
                saveImageToAlbum();
            } else {
                EasyPermissions.requestPermissions(
                        this,
                        "保存图片需要读取sd卡的权限",
                        permissionRequestCode,
                        perms);
            }
        } else {
            saveImageToAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saves only when this screen's request code returns and both storage permissions are now
        // held.
        if (requestCode == permissionRequestCode
                && EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImageToAlbum();
        }
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToAlbum() {
        // Builds the current page's drawing cache, saves a copy under a random UUID name, and
        // reports the result returned by BitmapUtils in a toast.
        views[viewPager.getCurrentItem()].buildDrawingCache();
        boolean isSaved = BitmapUtils.saveBitmapToAlbum(Bitmap.createBitmap(views[viewPager.getCurrentItem()].getDrawingCache()), UUID.randomUUID().toString());
        if (isSaved)
            showToast("保存图片到相册成功");
        else
            showToast("保存图片失败，请稍后重试");
    }

   /***********************************************************************************获取二维码**********************************************************************************************/
    /**
     * 生成二维码
     */
    private void createShareCode(final String url) {
        logMessage(url);
        // Extra query text: a platform marker, the user's account id, and the agent id when the
        // link has none and the user's id is positive, e.g. account 7 and agent 3 give
        // "&shareFrom=android&u=7&agentId=3".
        String param = "&shareFrom=android&u=";
        if (LLApplication.getUser_2() != null) {
            UserInfoBean userInfoBean = LLApplication.getUser_2();
            param = param + userInfoBean.getAccountId();
            if (!shareUrl.contains("agentId=") && userInfoBean.getAgent_id()>0) {
                param = param + "&agentId=" + userInfoBean.getAgent_id();
            }
        }
        final String codeStr = shareUrl + param;
        // A timestamped name gives each call its own file, which the check in the UI callback
        // relies on.
        filePath = getStoragePath(this) + File.separator + "code" + System.currentTimeMillis() + ".jpg";
        // The thread works with this captured copy, while filePath may be overwritten by a later
        // call.
        final String path = filePath;
        logMessage("pre CreateCode = " + filePath);
        logMessage(codeStr);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes a 600x600 QR code, built with the app icon, to path, off the UI
                    // thread; both exceptions and errors are caught and printed.
                    boolean ok = QrCodeUtil.generateQrCode(codeStr, 600, 600, BitmapFactory.decodeResource(getResources(), R.drawable.icon), path);
                    if (ok) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logMessage("filePath===" + path);
                                dismissLoadingDialog();
                                // A newer call has replaced filePath, so this result is dropped
                                // after the dialog is closed; only the latest QR code sends the
                                // event.
                                if (!path.equals(filePath)) {
                                    return;
                                }
                                // Tells EventBus subscribers that the current QR file is ready.
                                EventBus.getDefault().post("shareCode");
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows the latest QR file in image if it exists on disk, and records firstV as the root of
     * page index, which must be 0 or 1.
     */
    public void setPageView(ImageView image, View firstV, int index) {
        if ( filePath!= null && new File(filePath).exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }

        views[index] = firstV;
    }


    /**
     * Prefers the app-specific external files directory when storage is mounted and that directory
     * exists; otherwise uses internal storage.
     */
    private String getStoragePath(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = context.getExternalFilesDir(null);
            if (f != null) {
                return f.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


}
