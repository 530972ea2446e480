/*
 * Runs a job-listing home screen as a lazily loaded fragment. It fetches a paged and filterable
 * job list, a grid of job categories, four ad slots, a home-dialog ad and a card stack of
 * recommended jobs, and it reacts to location fixes, city picks and filter picks. Every network
 * call goes through a callback object that asks this fragment for its URL and parameters by an int
 * request type, then hands results back to onJobListLoaded, onJsonObjectLoaded or
 * onJsonArrayLoaded. Ad responses are saved to preferences and then redrawn from that cache by
 * loadCachedAds, so saved ads appear as soon as the view is inflated. Shared fields (cityLongCode,
 * currentPage, jobPageIndex, topIndex and the filter strings) feed the parameters, and
 * onCityChanged resets paging and refetches everything.
 */
package com.b446055391.wvn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.CompanyListActivity;
import com.b446055391.wvn.activity.JobTypeListActivity;
import com.b446055391.wvn.activity.LinkActivity;
import com.b446055391.wvn.activity.LoadGifActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.SearchJobActivity;
import com.b446055391.wvn.activity.SelectCityActivity;
import com.b446055391.wvn.activity.SelectFilterActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.adapter.JobCardAdapter;
import com.b446055391.wvn.adapter.JobItemAdapter;
import com.b446055391.wvn.adapter.JobTypeAdapter;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.AdCommonBean;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.bean.JobTypeBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.request.JobListRequest;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.AdClickHandler;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.app.utils.ScreenUtils;
import com.b446055391.wvn.view.AutoScrollTextView;
import com.b446055391.wvn.view.banner.BannerViewPager;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.MyScrollableHelper;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bakerj.infinitecards.InfiniteCardView;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.google.gson.Gson;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for adapter clicks, the three kinds of request callback,
 * ScrollableLayout scrolling and pull-to-refresh, so all request traffic and UI events are handled
 * in this one class.
 */
public class JobFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, JsonArrayCallback.JsonArrayListener, JsonObjectCallback.JsonObjectListener, JobListRequest.JobListCallback, ScrollableHelper.ScrollableContainer, ScrollableLayout.OnScrollListener, PtrHandler {
    /**
     * These are the request-type keys passed to the request objects and switched on in
     * getRequestUrl, getRequestParams and the load handlers. Type 1 is used as a literal for the
     * main paged job list and is not one of these constants, so it falls through to the default
     * URL in getRequestUrl.
     */
    private final int typeBanner1 = 5;
    private final int typeHeadNew = 6;
    private final int typeTab2 = 7;
    private final int typeBanner2 = 8;
    private final int typeJobList = 9;
    private final int typeJobType = 10;
    private final int typeArea = 815;
    private final int typeHomeDialog = 283;
    private ScrollableLayout scrollableLayout;
    private RelativeLayout backLayout;
    private PtrFrameLayout refreshLayout;
    private BannerViewPager bannerPager;
    /**
     * These lists run in parallel with bannerAds: image i in the pager belongs to ad i, and the
     * click listener looks an ad up by the page position.
     */
    private ArrayList<String> bannerImages = new ArrayList<>();
    private List<AdCommonBean> bannerAds = new ArrayList<>();

    /**
     * The second banner pager, with its own image and ad lists, kept apart from the first so each
     * slot is cached and clicked on its own.
     */
    private BannerViewPager bannerPager2;
    private ArrayList<String> bannerImages2 = new ArrayList<>();
    private List<AdCommonBean> bannerAds2 = new ArrayList<>();

    /**
     * Holds at most two ads used by index, 0 for tab1Image and 1 for tab2Image. The onClick
     * handlers check the size before each lookup.
     */
    private List<AdCommonBean> tab2Ads = new ArrayList<>();
    /**
     * Feeds both scrolling headline rows. Row two is row one shifted by one ad, so the click
     * handlers map row indexes back into this list.
     */
    private List<AdCommonBean> headNewAds = new ArrayList<>();

    private View headNewLayout, tab2Layout;
    private ImageView tab1Image, tab2Image;
    private AutoScrollTextView headNewText1, headNewText2;
    private LinearLayout adsBannerLayout;
    private ImageView adsImage;

    private ImageView callButton;
    private View upButton;

    private JobItemAdapter jobAdapter;
    private JobTypeAdapter jobTypeAdapter;
    private List<JobTypeBean> jobTypes = new ArrayList<>();
    private RecyclerViewWrap typeRecycler;

    private View headerView;
    private TextView locationText;
    /**
     * Label shown in the location text view. It is replaced when a saved area or a location lookup
     * yields a different region code.
     */
    private String regionName = "全国";
    /**
     * Number dialed by the call button in onClick.
     */
    private String callNumber = "4000000000";

    /**
     * Backing list of jobAdapter. initView assigns a fresh instance before building the adapter,
     * and after that it must only be cleared or appended to so the adapter keeps seeing the same
     * object.
     */
    private List<JobItemBean> list = new ArrayList<>();

    /**
     * "0" means no region is chosen. In that case the list requests omit longCode, the ad requests
     * send an empty city, and updateEmptyMessage picks the generic empty text.
     */
    private String cityLongCode = "0";
    /**
     * Last area read from preferences. After restoreSavedArea it is never null, even when nothing
     * was stored.
     */
    private AreaSaveBean savedArea;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to restore the
     * area or apply filters.
     */
    private final int selectCityRequest = 99;
    private final int filterRequest = 100;
    private FilterSelectBean filterSelect;
    /**
     * Filter values sent with the main list request. Each is empty when unset, and empty values
     * are left out of the parameters.
     */
    private String salaryFilter = "";
    private String postFilter = "";
    private String welfare = "";
    private View filterLayout;
    /**
     * Last vertical offset reported by ScrollableLayout. Pull-to-refresh is allowed only while it
     * is 0.
     */
    private int scrollY;

    /**
     * Request objects are created on first use and then reused for every later request of their
     * kind.
     */
    private JsonObjectCallback jobTypeRequest;
    private JsonObjectCallback jobListRequest;
    private JsonArrayCallback titleAdRequest;
    private JsonArrayCallback bannerAdRequest;
    private JsonArrayCallback headNewRequest;
    private JsonArrayCallback tabAdRequest;
    private JsonArrayCallback homeDialogRequest;

    private JobListRequest mainDataRequest;
    private JsonArrayCallback areaRequest;
    /**
     * Starting value only; initView replaces it with the measured status bar height before any
     * scroll event can read it.
     */
    private int statusBarHeight = 120;//状态栏高度
    /**
     * Page of the recommendation request (typeJobList). onJsonObjectLoaded moves it forward after
     * a full page and wraps it back to 1 otherwise.
     */
    private int jobPageIndex = 1;
    private int topPage = 1;
    /**
     * Jobs shown as cards in the recommendation dialog, shared with cardAdapter. It is replaced by
     * each non-empty recommendation page and cleared on a "resumeFinish" event.
     */
    private List<JobItemBean> topJobs = new ArrayList<>();
    private List<JobItemBean> newTopJobs = new ArrayList<>();
    /**
     * Index of the current card in topJobs. The dialog title shows it as topIndex + 1 over the
     * list size, and it wraps to 0 past the end.
     */
    private int topIndex = 0;
    private Dialog topDialog;
    private InfiniteCardView cardView;
    private TextView topTitleText;
    private JobCardAdapter cardAdapter;
    private RecyclerViewWrap recommendRecycler;

    /**
     * Created on the first ad click and reused afterwards.
     */
    private AdClickHandler adClickHandler;

    /**
     * City name from the last usable location fix. It is the name parameter of the area lookup and
     * lets a repeated fix for the same city skip that lookup.
     */
    private String cityName = "";

    private final int permissionRequest = 44;

    private LocationClient locationClient;
    StringBuilder locationLog;
    private View closeTopDialogView, closeDialog2;
    private View topDetailButton, topOtherButton;
    private int textColor;
    private View recommendBg;
    /**
     * Height-to-width factor for the recommendation background. showTopRecommendDialog picks it
     * from the screen aspect the first time it builds the dialog.
     */
    float cardRatio = 0.8f;
    private ViewGroup.LayoutParams recommendLayoutParams;
    private Dialog radarDialog;

    //结束弹窗
    private View adDialogOkButton;
    private Dialog adEndDialog;
    private PtrClassicFrameLayout pullRefreshFrame;

    /**
     * Empty public constructor, so the framework can recreate the fragment.
     */
    public JobFragment() {
    }

    @Override
    public void onLazyLoad() {
        requestMainData(1, 2);
        requestJobList(typeJobList, 1);
        requestTitleAds(typeBanner1, 2);
        requestBannerAds(typeBanner2, 2);
        requestHeadlineAds(typeHeadNew, 2);
        requestTabAds(typeTab2, 2);
        requestJobTypes(typeJobType, 1);
        requestHomeDialog();
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. Later calls return the retained rootView, so EventBus
        // registration, cache rendering and location setup are not repeated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_job, container, false);
            EventBus.getDefault().register(this);
            initView();
            // Cached ads are drawn right after initView because loadCachedAds writes to the views
            // that initView finds, and this shows the last saved ads before any network reply
            // arrives.
            loadCachedAds(typeBanner1);
            loadCachedAds(typeBanner2);
            loadCachedAds(typeTab2);
            loadCachedAds(typeHeadNew);
            // With autoRefresh true, a saved area that differs from the current code starts a full
            // reload through onCityChanged. With no saved area at all it reloads the main list
            // instead.
            restoreSavedArea(true);
            // The location permission check runs 500 ms later on the main thread's handler rather
            // than during inflation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLocationPermission(1);
                }
            }, 500);
        }
        return rootView;
    }

    private void restoreSavedArea(boolean autoRefresh) {
        // Reads the saved area JSON, prefers the city over the province when both the city name
        // and city code are non-empty, and switches region only when that code is non-empty,
        // differs from cityLongCode and autoRefresh is set.
        String cached = PrefsHelper.getString(activity, Constants.AREA, "");
        if (!TextUtils.isEmpty(cached)) {
            try {
                savedArea = JSON.parseObject(cached, AreaSaveBean.class);
                String longCode = savedArea.getProvinceLongCode();
                String name = savedArea.getProvince();
                if (!isEmpty(savedArea.getCity()) && !isEmpty(savedArea.getCityLongCode())) {
                    longCode = savedArea.getCityLongCode();
                    name = savedArea.getCity();
                }
                // Example: cityLongCode "0" and a saved city code "X" differ, so the code becomes
                // "X", the label becomes the city and onCityChanged refetches everything. If the
                // saved code already equals cityLongCode, only the label is rewritten.
                if (!cityLongCode.equals(longCode) && !isEmpty(longCode) && autoRefresh) {
                    cityLongCode = longCode;
                    regionName = name;
                    onCityChanged();
                }
                locationText.setText(regionName);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (autoRefresh) {
            currentPage = 1;
            showLoadingState();
            requestMainData(1, 1);
        }
        if (null == savedArea) {
            savedArea = new AreaSaveBean();
        }
    }

    /**
     * Turns one ad slot's cached JSON array into view state, then shows or hides that slot. Ad
     * load responses save to the cache first and then call this, so the same code draws both saved
     * and fresh ads.
     */
    private void loadCachedAds(int adType) {
        switch (adType) {
            case typeBanner1: {
                String cache1 = PrefsHelper.getString(activity, Constants.HOME_BASEINFO, "");
                if (!TextUtils.isEmpty(cache1)) {
                    try {
                        List<AdCommonBean> ad1 = JSON.parseArray(cache1, AdCommonBean.class);
                        List<String> imageList1 = new ArrayList<>();
                        for (AdCommonBean bean : ad1) {
                            // Each ad's content field is used as the image address for the pager.
                            imageList1.add(bean.getContent());
                        }
                        // bannerAds is emptied before the emptiness check. Click lookups by
                        // position therefore only ever find ads from the latest non-empty cache.
                        bannerAds.clear();
                        if (!isEmpty(imageList1)) {
                            bannerImages.clear();
                            bannerImages.addAll(imageList1);
                            bannerPager.setImages(bannerImages);
                            // Auto-scroll runs only when there is more than one image.
                            bannerPager.setAutoPlay(bannerImages.size() > 1);
                            bannerAds.addAll(ad1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rewrites the location label on each first-banner refresh.
                locationText.setText(regionName);

                break;
            }
            case typeBanner2: {
                String cache2 = PrefsHelper.getString(activity, Constants.HOME_BASEINFO_BANNER_IMAGE2, "");
                if (!TextUtils.isEmpty(cache2)) {
                    try {
                        List<AdCommonBean> ad2 = JSON.parseArray(cache2, AdCommonBean.class);
                        List<String> imageList2 = new ArrayList<>();
                        for (AdCommonBean bean2 : ad2) {
                            imageList2.add(bean2.getContent());
                        }
                        bannerAds2.clear();
                        if (!isEmpty(imageList2)) {
                            bannerImages2.clear();
                            bannerImages2.addAll(imageList2);
                            bannerPager2.setImages(bannerImages2);
                            bannerPager2.setAutoPlay(bannerImages2.size() > 1);
                            bannerAds2.addAll(ad2);
                            // The dot indicator is shown only when there are two or more images.
                            bannerPager2.setBannerStyle(imageList2.size() > 1 ? BannerViewPager.STYLE_DOTS : 99);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The second banner is hidden completely when no ads were parsed.
                bannerPager2.setVisibility(isEmpty(bannerAds2) ? View.GONE : View.VISIBLE);
                break;
            }
            case typeTab2: {
                String cache3 = PrefsHelper.getString(activity, Constants.HOME_BASEINFO_2TAB_IMAGE, "");
                if (!isEmpty(cache3)) {
                    try {
                        List<AdCommonBean> ad3 = JSON.parseArray(cache3, AdCommonBean.class);
                        tab2Ads.clear();
                        tab2Ads.addAll(ad3);
                        // The second tab image is visible only when at least two ads exist.
                        // INVISIBLE rather than GONE keeps its space in the layout.
                        tab2Image.setVisibility(ad3.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        ImageLoaderUtils.loadImageDirect(tab1Image, tab2Ads.get(0).getContent());
                        ImageLoaderUtils.loadImageDirect(tab2Image, tab2Ads.get(1).getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The whole tab row is hidden when no tab ads exist.
                tab2Layout.setVisibility(isEmpty(tab2Ads) ? View.GONE : View.VISIBLE);

                break;
            }
            case typeHeadNew: {
                String cache4 = PrefsHelper.getString(activity, Constants.HOME_BASEINFO_HEADNEW, "");
                if (!isEmpty(cache4)) {
                    try {
                        List<String> textList1 = new ArrayList<>();
                        List<String> textList2 = new ArrayList<>();
                        List<AdCommonBean> headline = JSON.parseArray(cache4, AdCommonBean.class);
                        headNewAds.clear();
                        headNewAds.addAll(headline);
                        for (int i = 0; i < headline.size(); i++) {
                            // Ads whose content type is 1 show their name, and all others show
                            // their content text.
                            textList1.add(headline.get(i).getContentType() == 1 ? headline.get(i).getName() : headline.get(i).getContent());
                            // Row two is row one shifted by one and wrapping around. With 3 ads,
                            // row one shows ads 0,1,2 and row two shows 1,2,0.
                            AdCommonBean bean2 = headline.get((i + 1) % headline.size());
                            textList2.add(bean2.getContentType() == 1 ? bean2.getName() : bean2.getContent());
                        }
                        headNewText1.setText(textList1.get(0));
                        headNewText1.setList(textList1);
                        headNewText1.startScroll();
                        // A single headline fills only row one; row two appears only with two or
                        // more ads.
                        if (headline.size() > 1) {
                            headNewText2.setVisibility(View.VISIBLE);
                            headNewText2.setText(textList2.get(0));
                            headNewText2.setList(textList2);
                            headNewText2.startScroll();
                        } else {
                            headNewText2.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The headline block is hidden when there are no headline ads.
                headNewLayout.setVisibility(isEmpty(headNewAds) ? View.GONE : View.VISIBLE);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Only type 1 is handled. On Android M and later, location starts here only when
     * requestPermissionsIfNeeded returns false. The "enableLocation" event in update is the other
     * path that calls startLocation.
     */
    private void checkLocationPermission(int type) {
        switch (type) {
            case 1: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!requestPermissionsIfNeeded(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, permissionRequest)) {
                        startLocation();
                    }
                } else {
                    startLocation();
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Reuses a running client by asking it for another fix, and starts the client only when it is
     * not yet running. Results arrive in LocationReceiver.
     */
    private void startLocation() {
        logWithTag("start request location");
        setupLocationClient();
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    /**
     * The client and its single listener are created once, so repeated calls add no extra
     * listeners. The options are applied again on every call.
     */
    private void setupLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(activity);
            LocationReceiver receiver = new LocationReceiver();
            locationClient.registerNotifyLocationListener(receiver);
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // A scan span of 0 asks for one fix per request rather than periodic updates. The address
        // flag below is needed because LocationReceiver reads the province and city.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);

    }

    /**
     * Looks up the area record for cityName (level 3, see getRequestParams). onJsonArrayLoaded
     * acts on the result only in mode 1.
     */
    private void requestAreaByCity(int requestMode) {
        if (areaRequest == null) {
            areaRequest = new JsonArrayCallback(this, true);
        }
        areaRequest.request(typeArea, requestMode, true);
    }

    /**
     * Finds all views, wires click listeners, banners, the category grid, the job list and
     * pull-to-refresh, and swaps the scroll helper. Everything that draws ads or labels depends on
     * the references set here.
     */
    private void initView() {
        statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        initLoadViews();
        showLoadingState();
        backLayout = findView(R.id.actionbar_back_rl);
        typeRecycler = findView(R.id.head_recyclerview);
        locationText = findView(R.id.tv_action_localtion);
        upButton = findView(R.id.ll_up);
        adsImage = findView(R.id.iv_ads);
        adsBannerLayout = findView(R.id.ll_ads_banner);
        callButton = findView(R.id.actionbar_call);
        jobTypeAdapter = new JobTypeAdapter(activity, jobTypes);
        // Five columns to start with. onJsonObjectLoaded resets the span count once the category
        // count is known.
        final GridLayoutManager manager1 = new GridLayoutManager(activity, 5);
        typeRecycler.setLayoutManager(manager1);
        typeRecycler.setHasFixedSize(true);
        typeRecycler.setIAdapter(jobTypeAdapter);
        jobTypeAdapter.setItemClickListener(this);

        tab1Image = findView(R.id.iv_tab1image);
        tab2Image = findView(R.id.iv_tab2image);
        headNewLayout = findView(R.id.ll_headnew);
        tab2Layout = findView(R.id.ll_tab2image);
        headNewText1 = findView(R.id.tv_headnew1);
        headNewText2 = findView(R.id.tv_headnew2);
        setOnClickListener(tab1Image);
        setOnClickListener(tab2Image);
        setOnClickListener(headNewText1);
        setOnClickListener(headNewText2);

        // Row one shows headNewAds in order, so the clicked index is the ad index.
        headNewText1.setClickLisener(new AutoScrollTextView.OnTextClickListener() {
            @Override
            public void onClick(int index) {
                if (headNewAds.size() > 0) {
                    onAdClick(headNewAds.get(index));
                }
            }
        });
        // Row two is shifted by one, so index i maps to ad (i + 1) mod size, and adding size keeps
        // the value non-negative. With 3 ads, index 2 gives (2+1+3)%3 = 0.
        headNewText2.setClickLisener(new AutoScrollTextView.OnTextClickListener() {
            @Override
            public void onClick(int index) {
                if (headNewAds.size() > 0) {
                    onAdClick(headNewAds.get((index + 1 + headNewAds.size()) % headNewAds.size()));

                }
            }
        });

        setOnClickListener(upButton);
        setOnClickListener(callButton);
        setOnClickListener(backLayout);
        setOnClickListener(adsImage);

        bannerPager = findView(R.id.banner_viewpager);
        bannerPager.setBannerStyle(BannerViewPager.STYLE_DOTS);
        // The first banner loads through the fragment's loadImage, while the second banner below
        // uses ImageLoaderUtils directly.
        bannerPager.setOnBannerImageListener(new BannerViewPager.OnBannerImageListener() {
            @Override
            public void displayImage(ImageView imageView, Object path) {
                loadImage(imageView, path.toString());
            }
        });
        bannerPager.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                // The pager position is checked against bannerAds, which can be shorter than the
                // images shown when the last cache had no ads.
                if (position >= 0 && position < bannerAds.size()) {
                    if (bannerAds.get(position) != null) {
                        onAdClick(bannerAds.get(position));
                    }
                }
            }
        });
        bannerPager.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bannerPager2 = findView(R.id.banner_viewpager2);
        // The second banner's height is the visible width divided by 3.6. A 1080-pixel-wide frame
        // gives 300 pixels.
        Rect frame = getVisibleFrame();
        int bannerHeight = (int) (frame.width() / 3.6);
        bannerPager2.getLayoutParams().height = bannerHeight;
        bannerPager2.setRound(true);
        bannerPager2.setBannerStyle(BannerViewPager.STYLE_DOTS);
        bannerPager2.setOnBannerImageListener(new BannerViewPager.OnBannerImageListener() {
            @Override
            public void displayImage(ImageView imageView, Object path) {
                ImageLoaderUtils.loadImageDirect(imageView, path.toString());
            }
        });
        bannerPager2.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                if (position >= 0 && position < bannerAds2.size()) {
                    if (bannerAds2.get(position) != null) {
                        onAdClick(bannerAds2.get(position));
                    }
                }
            }
        });
        bannerPager2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //设置滑动代理
        scrollableLayout = findView(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(this);
        // Through reflection, replaces ScrollableLayout's private mHelper with a
        // MyScrollableHelper whose container is this fragment, so getScrollableView supplies the
        // inner list. If the field is not found, the error is logged and the layout keeps its own
        // helper.
        try {
            final Field field = scrollableLayout.getClass().getDeclaredField("mHelper");
            field.setAccessible(true);
            MyScrollableHelper scrollableHelper = new MyScrollableHelper();
            scrollableHelper.setCurrentScrollableContainer(this);
            field.set(scrollableLayout, scrollableHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerView = findView(R.id.rl_fragment_main);
        filterLayout = findView(R.id.ll_filter);
        setOnClickListener(findView(R.id.actionbar_localtion));
        setOnClickListener(findView(R.id.tv_filter));
        setOnClickListener(findView(R.id.tv_search));
        recyclerView = findView(R.id.recyclerview);
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadMoreEnabled(true);
        // A fresh list is assigned before the adapter is built, so the adapter and this fragment
        // share this instance from here on.
        list = new ArrayList<>();
        jobAdapter = new JobItemAdapter(activity, list);
        initRecyclerView(recyclerView);
        // The list's own pull-to-refresh is off. Refresh comes from the PtrClassicFrameLayout set
        // up below, with this fragment as its handler.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setIAdapter(jobAdapter);
        jobAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                logWithTag("---------------" + postFilter);
                // Opens the job's web detail page, built from the job id, for rows within the
                // list.
                if (position < list.size()) {
                    openActivity(ShareWebDetailActivity.class, "id", list.get(position).getId(), "url", ApiUrls.webJobUrl + list.get(position).getId());
                }
            }
        });
        // The adapter's secondary action opens the company page, built from the job's entId,
        // instead of the job.
        jobAdapter.setListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
                openActivity(ShareWebDetailActivity.class, "id", list.get(position).getEntId(), "url", ApiUrls.webCompanyUrl + list.get(position).getEntId());
            }

            @Override
            public void onResultCancel(int position) {

            }
        });

        pullRefreshFrame = findView(R.id.rotate_header_web_view_frame);
        pullRefreshFrame.setPtrHandler(this);
        filterLayout.refreshDrawableState();
        headerView.refreshDrawableState();
        // The loading area starts at 70% of the screen height. onScroll switches it to the full
        // height once the offset passes 100.
        setListHeight(7);
    }

    /**
     * Sets the loading area to i tenths of the screen height. On a 1920-pixel screen, i = 7 gives
     * 1344.
     */
    private void setListHeight(int i) {
        int height = ScreenUtils.getScreenRect(activity).height();
        loadLayout.getLayoutParams().height = height * i / 10;
        loadLayout.refreshDrawableState();
    }

    /**
     * Null ads are ignored. The click handler is created on first use and casts the host activity
     * to BaseActivity, so this fragment must sit in one.
     */
    private void onAdClick(AdCommonBean ad) {
        if (null != ad) {
            if (null == adClickHandler) {
                adClickHandler = new AdClickHandler((BaseActivity) activity);
            }
            adClickHandler.openAd(ad);
        }
    }

    /**
     * Each request helper below follows the same pattern: create its callback object once, then
     * issue the given type and mode. Mode 3 marks a load-more that appends, and mode 2 marks a
     * refresh whose end closes the pull-to-refresh header.
     */
    private void requestMainData(int requestType, int requestMode) {
        if (mainDataRequest == null) {
            mainDataRequest = new JobListRequest(this, true);
        }
        mainDataRequest.request(requestType, requestMode);
    }

    /**
     * The home-dialog ad always goes out as its own type with mode 0.
     */
    private void requestHomeDialog() {
        if (null == homeDialogRequest) {
            homeDialogRequest = new JsonArrayCallback(this, true);
        }
        homeDialogRequest.request(typeHomeDialog, 0);
    }

    private void requestTitleAds(int requestType, int requestMode) {
        if (titleAdRequest == null) {
            titleAdRequest = new JsonArrayCallback(this, true);
        }
        titleAdRequest.request(requestType, requestMode);
    }

    private void requestBannerAds(int requestType, int requestMode) {
        if (bannerAdRequest == null) {
            bannerAdRequest = new JsonArrayCallback(this, true);
        }
        bannerAdRequest.request(requestType, requestMode);
    }

    private void requestHeadlineAds(int requestType, int requestMode) {
        if (headNewRequest == null) {
            headNewRequest = new JsonArrayCallback(this, true);
        }
        headNewRequest.request(requestType, requestMode);
    }

    private void requestTabAds(int requestType, int requestMode) {
        if (tabAdRequest == null) {
            tabAdRequest = new JsonArrayCallback(this, true);
        }
        tabAdRequest.request(requestType, requestMode);
    }

    private void requestJobList(int requestType, int requestMode) {
        if (jobListRequest == null) {
            jobListRequest = new JsonObjectCallback(this, true);
        }
        jobListRequest.request(requestType, requestMode);
    }

    private void requestJobTypes(int requestType, int requestMode) {
        if (null == jobTypeRequest) {
            jobTypeRequest = new JsonObjectCallback(this, true);
        }
        jobTypeRequest.request(requestType, requestMode);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl: {
                openActivity(MainActivity.class, "tab", 0);
                break;
            }
            case R.id.tv_search: {
                openActivity(SearchJobActivity.class);
                break;
            }
            // Closes the ad-ended dialog built in showAdEndDialog.
            case R.id.bt_dialog_ok: {
                if (null != adEndDialog) {
                    adEndDialog.dismiss();
                }
                break;
            }
            // Opens the detail page of the recommendation card at topIndex.
            case R.id.bt_top_detail: {
                openActivity(ShareWebDetailActivity.class, "id", topJobs.get(topIndex).getId(), "url", ApiUrls.webJobUrl + topJobs.get(topIndex).getId());
                break;
            }
            case R.id.tv_dialog_close:
            case R.id.tv_dialog_close2: {
                topDialog.dismiss();
                break;
            }
            // Moves to the next card and wraps to 0 after the last one. When fewer than two jobs
            // are loaded, the wrap also fetches another recommendation page. The value passed to
            // cardView.by is topJobs.size() - 1 after a wrap and topIndex otherwise. For example,
            // with 5 jobs at index 4 the index becomes 0 and 4 is passed.
            case R.id.bt_top_other: {
                if ((topIndex + 1) >= topJobs.size()) {
                    topIndex = 0;
                    if (topJobs.size() < 2) {
                        requestJobList(typeJobList, 1);
                    }
                } else {
                    topIndex++;
                }
                logWithTag("top_index=" + topIndex);
                logWithTag("listTop.size=" + topJobs.size());
                showTopRecommendDialog();
                if (topIndex > -1 && topIndex < topJobs.size()) {
                    cardView.by(topIndex == 0 ? (topJobs.size() - 1) : topIndex);
                }
                break;
            }
            // Opens the city picker. On RESULT_OK, onActivityResult rereads the saved area through
            // restoreSavedArea.
            case R.id.actionbar_localtion: {
                Intent intent = new Intent();
                intent.setClass(activity, SelectCityActivity.class);
                startActivityForResult(intent, selectCityRequest);
                break;
            }
            case R.id.actionbar_call: {
                CommonUtils.callPhone(activity, callNumber);
                break;
            }
            // Passes the current filter selection under "ety", and the same key carries the result
            // back to applyFilterResult.
            case R.id.tv_filter: {
                Intent intent = new Intent();
                intent.setClass(activity, SelectFilterActivity.class);
                intent.putExtra("ety", filterSelect);
                startActivityForResult(intent, filterRequest);
                break;
            }
            // Scrolls back to the top only when the list has rows, then hides the button until
            // onScroll shows it again.
            case R.id.ll_up: {
                if (!isEmpty(list)) {
                    if (jobAdapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    upButton.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.iv_tab1image: {
                if (tab2Ads.size() > 0) {
                    onAdClick(tab2Ads.get(0));
                }
                break;
            }
            case R.id.iv_tab2image: {
                if (tab2Ads.size() > 1) {
                    onAdClick(tab2Ads.get(1));
                }
                break;
            }
            // Acts only for a logged-in user. Activity state 1 opens the agent page with the
            // activity id appended only when that id is positive. State 2 shows the ad-ended
            // dialog, and states 0 and 3 do nothing.
            case R.id.iv_ads: {
                if (LLApplication.getInstance().isLogin() && null != LLApplication.getUser_2()) {
                    switch (LLApplication.getUser_2().getActivityState()) {
                        case 0:
                        case 3:
                            break;
                        case 1: {
                            String id = "";
                            if (LLApplication.getUser_2().getActivityId() > 0)
                                id += LLApplication.getUser_2().getActivityId();
                            openActivity(LinkActivity.class, "url", ApiUrls.webMmagentUrl + id);
                            break;
                        }
                        case 2: {
                            showAdEndDialog();
                            break;
                        }
                    }
                }
                break;
            }
            // Retry from the empty tip reloads page 1 of the main list in mode 1.
            case R.id.img_load_tip:
                currentPage = 1;
                showLoadingState();
                requestMainData(1, 1);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case selectCityRequest: {
                    restoreSavedArea(true);
                    break;
                }
                case filterRequest: {
                    applyFilterResult(data);
                    break;
                }
            }
        }
    }

    /**
     * Copies the returned filter into the three request strings. If salary, labels and posts are
     * all empty, every filter is cleared. The list then reloads from page 1 in mode 2.
     */
    private void applyFilterResult(Intent data) {
        if (null != data.getSerializableExtra("ety")) {
            filterSelect = (FilterSelectBean) data.getSerializableExtra("ety");
            if (null == filterSelect.getCalaryBean() && isEmpty(filterSelect.getListJobLabels()) && isEmpty(filterSelect.getListPosts())) {
                postFilter = "";
                welfare = "";
                salaryFilter = "";
            } else {
                if (null != filterSelect.getCalaryBean()) {
                    salaryFilter = filterSelect.getCalaryBean().getName();

                } else {
                    salaryFilter = "";
                }
                if (isEmpty(filterSelect.getListJobLabels())) {
                    welfare = "";
                } else {
                    // Label sn values are joined with commas and the last comma is removed. The sn
                    // values "a" and "b" give "a,b".
                    StringBuffer welfareBuffer = new StringBuffer();
                    for (DictPostBean bean : filterSelect.getListJobLabels()) {
                        welfareBuffer.append(bean.getSn() + ",");
                    }
                    if (welfareBuffer.length() > 0) {
                        welfareBuffer.delete(welfareBuffer.length() - 1, welfareBuffer.length());
                    }
                    welfare = welfareBuffer.toString();

                }
                if (isEmpty(filterSelect.getListPosts())) {
                    postFilter = "";
                } else {
                    // Posts are joined the same way as labels into the post parameter.
                    StringBuffer postBuffer = new StringBuffer();
                    for (DictPostBean bean : filterSelect.getListPosts()) {
                        postBuffer.append(bean.getSn() + ",");
                    }
                    if (postBuffer.length() > 0) {
                        postBuffer.delete(postBuffer.length() - 1, postBuffer.length());
                    }
                    postFilter = postBuffer.toString();
                }
            }
            currentPage = 1;
            requestMainData(1, 2);
        }
    }

    /**
     * The dialog is inflated and wired on the first call only, and later calls just show it again.
     */
    private void showAdEndDialog() {
        if (isEmpty(adEndDialog)) {
            View layout = inflateView(R.layout.dialog_ads_end);
            AutoUtils.auto(layout);
            adDialogOkButton = findView(R.id.bt_dialog_ok, layout);
            setOnClickListener(adDialogOkButton);
            adEndDialog = BottomDialog.initDialog(activity, layout);
        }
        adEndDialog.show();
    }

    /**
     * Does nothing when the host activity is gone or destroyed. The dialog, card stack and adapter
     * are built on the first call, and every call refreshes the title, dismiss listener and
     * background height before showing.
     */
    private void showTopRecommendDialog() {
        if (null != activity && !activity.isDestroyed()) {
            if (isEmpty(topDialog)) {
                View dialogView = inflateView(R.layout.dialog_top_recommend_job);
                AutoUtils.auto(dialogView);
                cardView = findView(R.id.card_view, dialogView);
                recommendBg = findView(R.id.rl_recommond_dialog_bg, dialogView);
                Rect frame = getVisibleFrame();
                float width = frame.width();
                float height = frame.height();
                // The visible height-to-width ratio picks the card size ratio and cardRatio. A
                // 1080x1920 frame gives 1.78, which falls in the band above 1.6, so the ratios are
                // 1.3 and 1.0. A 1080x2160 frame gives exactly 2.0, which falls in the band above
                // 1.8, so they are 1.4 and 0.8. At 1.5 or less, the card ratio stays 1.45 and
                // cardRatio keeps its current value.
                float wh = height / width;
                logWithTag("kkkkkkkkk===" + JSON.toJSONString(frame));
                logWithTag("kkkkkkkkk===" + wh);
                float ratio = 1.45f;
                if (wh > 2.0f) {
                    ratio = 1.5f;
                    cardRatio = 0.6f;
                } else if (wh > 1.8) {
                    ratio = 1.4f;
                    cardRatio = 0.8f;

                } else if (wh > 1.6) {
                    ratio = 1.3f;
                    cardRatio = 1.0f;

                } else if (wh > 1.5) {
                    ratio = 1.25f;
                    cardRatio = 1.2f;

                }
                cardView.setCardSizeRatio(ratio);
                topDetailButton = findView(R.id.bt_top_detail, dialogView);
                topOtherButton = findView(R.id.bt_top_other, dialogView);
                topTitleText = findView(R.id.tv_find_job, dialogView);
                closeTopDialogView = findView(R.id.tv_dialog_close, dialogView);
                closeDialog2 = findView(R.id.tv_dialog_close2, dialogView);
                recommendRecycler = findView(R.id.recyclerview_recommend, dialogView);
                setOnClickListener(closeTopDialogView);
                setOnClickListener(closeDialog2);
                setOnClickListener(topDetailButton);
                setOnClickListener(topOtherButton);
                topDialog = BottomDialog.initDialog(activity, dialogView);
                textColor = activity.getResources().getColor(R.color.white);

                // The adapter shares topJobs, so pages loaded into that list appear after
                // notifyDataSetChanged.
                cardAdapter = new JobCardAdapter(activity, topJobs);

                cardView.setAdapter(cardAdapter);
                cardAdapter.setItemClickListener(new CountListener() {
                    @Override
                    public void onCount(int index) {
                        if (index > -1 && index < topJobs.size()) {
                            openActivity(ShareWebDetailActivity.class, "id", topJobs.get(index).getId(), "url", ApiUrls.webJobUrl + topJobs.get(index).getId());
                        }
                    }
                });
                setupCardTransformers();
                // Both card outcomes advance topIndex the same way as the "other" button,
                // including the extra fetch on a wrap with fewer than two jobs. Here cardView.by
                // receives 1, and only when more than one job is loaded.
                cardAdapter.setCardActionListener(new ResultCallback() {
                    @Override
                    public void onResult(int position) {
                        if ((topIndex + 1) >= topJobs.size()) {
                            topIndex = 0;
                            if (topJobs.size() < 2) {
                                requestJobList(typeJobList, 1);
                            }
                        } else {
                            topIndex++;
                        }
                        logWithTag("top_index=" + topIndex);
                        logWithTag("listTop.size=" + topJobs.size());
                        showTopRecommendDialog();
                        if (topIndex > -1 && topIndex < topJobs.size() && topJobs.size() > 1) {
                            cardView.by(1);
                        }
                    }

                    @Override
                    public void onResultCancel(int position) {
                        if ((topIndex + 1) >= topJobs.size()) {
                            topIndex = 0;
                            if (topJobs.size() < 2) {
                                requestJobList(typeJobList, 1);
                            }
                        } else {
                            topIndex++;
                        }
                        logWithTag("top_index=" + topIndex);
                        logWithTag("listTop.size=" + topJobs.size());
                        showTopRecommendDialog();
                        if (topIndex > -1 && topIndex < topJobs.size() && topJobs.size() > 1) {
                            cardView.by(1);
                        }
                    }
                });

                recommendRecycler.setLayoutManager(new LinearLayoutManager(activity));
                recommendRecycler.setRefreshEnabled(false);
                recommendRecycler.setLoadMoreEnabled(false);
            }
            // The title shows a no-jobs text when empty, otherwise the position as topIndex + 1
            // over the total, such as 2/5.
            if (isEmpty(topJobs)) {
                topTitleText.setText("暂未发现适合岗位");
            } else {
                topTitleText.setText("发现适合您的岗位" + (topIndex + 1) + "/" + topJobs.size());
            }
            topDialog.show();
            // The listener is set again on each show, replacing the earlier one. Dismissing
            // fetches the next recommendation page and restarts the cards at index 0.
            topDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestJobList(typeJobList, 1);
                    topIndex = 0;
                }
            });
            recommendLayoutParams = recommendBg.getLayoutParams();
            // The background height is set to its layout width times cardRatio, in a posted task.
            // A width of 900 with cardRatio 0.8 gives 720.
            recommendBg.post(new Runnable() {
                @Override
                public void run() {
                    recommendLayoutParams.height = (int) (recommendLayoutParams.width * cardRatio);
                    recommendBg.setLayoutParams(recommendLayoutParams);
                }
            });
            cardAdapter.notifyDataSetChanged();
            logWithTag("kkkkkkkkk===" + recommendLayoutParams.width);
        }
    }

    /**
     * Sets how a card animates to the back of the stack. It shrinks by 0.1 per stack position,
     * swings left and turns, and its z-order changes halfway through so it passes behind the
     * others.
     */
    private void setupCardTransformers() {
        cardView.setClickable(false);
        cardView.setAnimType(2);
        cardView.setAnimInterpolator(new OvershootInterpolator(-8.0f));
        cardView.setTransformerToFront(new com.bakerj.infinitecards.transformer.DefaultTransformerToFront());
        cardView.setTransformerToBack(new com.bakerj.infinitecards.AnimationTransformer() {
            @Override
            public void transformAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
                // Scale moves from 0.8 - 0.1*from toward 0.8 - 0.1*to. From 0 to 2 at offset 0.5
                // gives 0.8 - 0.1 = 0.7.
                final float scale = 0.8f - 0.1f * fromPosition + 0.1f * (fromPosition - toPosition) * offset;
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Both branches give -0.75 card widths and -22.5 degrees at offset 0.5, so the
                // card slides out and back with no jump at the midpoint.
                if (offset < 0.5) {
                    view.setTranslationX(-cardWidth * offset * 1.5f);
                    view.setRotationY(-45 * offset);
                } else {
                    view.setTranslationX(-cardWidth * 1.5f * (1 - offset));
                    view.setRotationY(-45 * (1 - offset));
                }
            }

            @Override
            public void transformInterpolatedAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
                // The vertical shift follows the same scale change and adds 0.02 card widths per
                // stack position, so cards further back sit higher.
                final float oY =
                        -cardHeight * (0.8f - (0.8f - 0.1f * fromPosition + 0.1f * offset * (fromPosition - toPosition))) * 0.5f
                                - (0.02f * fromPosition - 0.02f * offset * (fromPosition - toPosition)) * cardWidth;
                view.setTranslationY(oY);
            }
        });
        cardView.setZIndexTransformerToBack(new com.bakerj.infinitecards.ZIndexTransformer() {

            @Override
            public void transformAnimation(com.bakerj.infinitecards.CardItem component, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
                // Before the midpoint the card keeps its old z value and after it takes the new
                // one, which is 1 plus 0.01 per position.
                if (offset < 0.5f) {
                    component.zIndex = 1 + 0.01f * fromPosition;
                } else {
                    component.zIndex = 1 + 0.01f * toPosition;
                }
            }

            @Override
            public void transformInterpolatedAnimation(com.bakerj.infinitecards.CardItem component, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {

            }
        });
    }

    @Override
    public void onLoadMore() {
        logWithTag("c------onLoadMore---" + scrollY);
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            requestMainData(1, 3);
        }
        super.onLoadMore();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return scrollY == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        this.refreshLayout = frame;
        currentPage = 1;
        onLazyLoad();
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        logWithTag("c---------" + currentY + "-------maxY" + maxY);
        scrollY = currentY;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (currentY + statusBarHeight >= maxY) {
                com.jaeger.library.StatusBarUtil.setColor(activity, getResources().getColor(R.color.white), 0);
                Object tag = headerView.getTag(-123);
                if (null == tag || !((boolean) tag)) {
                    logWithTag("addHead--------");
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
                    headerView.setTag(-123, true);
                    headerView.setLayoutParams(layoutParams);
                    headerView.refreshDrawableState();
                }
            } else {
                // Away from the top, the status bar turns transparent again, the header's top
                // margin is set back to 0 and the tag is cleared.
                logWithTag("delHead--------");
                com.jaeger.library.StatusBarUtil.setColor(activity, getResources().getColor(R.color.transparent), 0);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                headerView.setTag(-123, false);
            }
        }
        // The up button shows only with a non-empty list and the layout fully scrolled. The
        // loading area grows to full height past an offset of 100.
        upButton.setVisibility(!isEmpty(list) && currentY >= maxY ? View.VISIBLE : View.GONE);
        setListHeight(currentY > 100 ? 10 : 7);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String message) {
        if (message.equals("listRefreshComplete")) {
            if (!isEmpty(refreshLayout)) {
                refreshLayout.refreshComplete();
            }
        } else if ("startRadarTab0".equals(message) || "startRadarTab2".equals(message)) {
            // The radar fetches recommendations right away if none are loaded. 2900 ms later it
            // posts "closeRadarTab0" and shows either a toast or the card dialog.
            if (isEmpty(topJobs)) {
                requestJobList(typeJobList, 1);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("closeRadarTab0");
                    if (isEmpty(topJobs) && isEmpty(newTopJobs)) {
                        showToast("暂时没有发现新岗位");
                        requestJobList(typeJobList, 1);
                    } else {
                        // Clamps a stale index to 0 before showing, since topJobs may have been
                        // replaced by a shorter page.
                        if (topIndex >= topJobs.size() || topIndex < 0) {
                            topIndex = 0;
                        }
                        showTopRecommendDialog();
                    }
                    if (radarDialog != null) {
                        radarDialog.dismiss();
                    }
                }
            }, 2900);
            // The loading activity opens at most once every 3000 ms. An event that arrives 1
            // second after another still schedules its own delayed dialog but opens no new
            // activity.
            if ((System.currentTimeMillis() - lastRadarTime) > 3000) {
                lastRadarTime = System.currentTimeMillis();
                openActivity(LoadGifActivity.class, "time", 2900);
            }
        } else if (null != message && message.startsWith("resumeFinish")) {
            topJobs.clear();

        } else if ("enableLocation".equals(message)) {
            startLocation();
        }
    }

    /**
     * 获取屏幕可见高度、宽度
     */
    private Rect getVisibleFrame() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        logWithTag("wwwwwww=" + frame.width() + "   hhhhhhhhh=" + frame.height());
        return frame;
    }
    private long lastRadarTime = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != locationClient) {
                locationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        try {
            headNewText1.stopScroll();
            headNewText2.stopScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logWithTag("resume-------");

        //广告
        if (LLApplication.getInstance().isLogin()) {
            UserInfoBean info = LLApplication.getUser_2();
            if ("2".equals(info.getSource()) && 3 != info.getActivityState()) {
                adsBannerLayout.setVisibility(View.VISIBLE);
            } else {
                adsBannerLayout.setVisibility(View.GONE);
            }
        } else {
            adsBannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getRequestUrl(int requestType) {
        switch (requestType) {
            case typeJobList: {
                return ApiUrls.labourMatchingRecruitUrl;
            }
            case typeJobType: {
                return ApiUrls.labourEnterpriseSpecialsUrl;
            }
            case typeBanner1:
            case typeBanner2:
            case typeHeadNew:
            case typeTab2:
            case typeHomeDialog: {
                return ApiUrls.advertPlatformQueryUrl;
            }
            case typeArea: {
                return ApiUrls.dictAreaListForLevelUrl;
            }
        }
        return ApiUrls.ssoEntRecruitPageUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int requestMode, Bundle args) {
        Map<String, String> params = new HashMap<>();
        switch (requestType) {
            case 1: {
                params.put("pageIndex", currentPage + "");
                params.put("pageSize", "20");
                if (!"0".equals(cityLongCode)) {
                    params.put("longCode", cityLongCode);
                }
                if (!TextUtils.isEmpty(salaryFilter)) {
                    params.put("salary", salaryFilter);
                }
                if (!TextUtils.isEmpty(postFilter)) {
                    params.put("post", postFilter);
                }
                if (!TextUtils.isEmpty(welfare)) {
                    params.put("welfare", welfare);
                }
                break;
            }
            case typeJobList: {
                if (!"0".equals(cityLongCode)) {
                    params.put("longCode", cityLongCode);
                }
                params.put("pageIndex", jobPageIndex + "");
                params.put("pageSize", "20");
                break;
            }
            case typeJobType: {
                params.put("pageIndex", "1");
                params.put("pageSize", "20");
                params.put("show_flag", "1");
                break;
            }
            case typeArea: {
                params.put("name", cityName + "");
                params.put("level", "3");
                break;
            }
            case typeBanner1:
            case typeBanner2:
            case typeTab2:
            case typeHeadNew:
            case typeHomeDialog: {
                // The ad slots share device, location and city fields, then add their own spaceNum
                // and item count. The tab slot asks for 2 items and the home dialog for 1.
                params.put("exposureCount", "0");
                params.put("mediaNum", "YOUR_MEDIA_NUM");
                params.put("city", "0".equals(cityLongCode) ? "" : cityLongCode);
                params.put("os", "android");
                params.put("latitude", AppConfig.latitude);
                params.put("longitude", AppConfig.longitude);
                params.put("salt", "");
                params.put("sign", "");
                params.put("exposureCount", "0");

                // A logged-in user with both an account and a token is identified by account.
                // Otherwise the device id and a fixed token value are sent.
                if (LLApplication.getInstance().isLogin() && !isEmpty(LLApplication.getUser_2().getAccount()) && !isEmpty(LLApplication.getUser_2().getToken())) {
                    params.put("deviceNum", LLApplication.getUser_2().getAccount());
                } else {
                    params.put("deviceNum", LLApplication.DEVICE_ID);
                    params.put("token", "YOUR_TOKEN");
                }
                switch (requestType) {
                    case typeBanner1: {
                        params.put("spaceNum", "JOB_TITLE");
                        params.put("number", "8");
                        break;
                    }
                    case typeBanner2: {
                        params.put("spaceNum", "JOB_MIDDLE_LARGE");
                        params.put("number", "8");
                        break;
                    }
                    case typeHeadNew: {
                        params.put("spaceNum", "JOB_HEAD");
                        params.put("number", "8");
                        break;
                    }
                    case typeTab2: {
                        params.put("spaceNum", "JOB_MIDDLE_SMALL");
                        params.put("number", "2");
                        break;
                    }
                    case typeHomeDialog: {
                        params.put("number", "1");
                        params.put("spaceNum", "HOME_DIALOG_APP");
                        break;
                    }
                }
                break;
            }
        }

        return params;
    }


    @Override
    public JSONObject getRequestBody(int requestType, int requestMode, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int requestMode) {

    }

    @Override
    public void onRequestEnd(int requestType, int requestMode, boolean requestCallStatus) {
        if (requestType == 1 && requestMode == 2) {
            EventBus.getDefault().post("listRefreshComplete");
        }
        dismissDialog();
    }

    @Override
    public void onError(int requestType, int requestMode, String debugLog) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        dismissDialog();
        if (isEmpty(list)) {
            super.onError(requestType, requestMode, debugLog);
        }
        updateEmptyMessage(requestType, requestMode);
        if (requestType == 1) {
            updateEmptyState();
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestType, int requestMode, boolean success, String message, JSONObject data) {
        if (requestType == typeJobList) {
            if (success) {
                List<JobItemBean> listTemp = JsonUtils.parseList(data, JobItemBean.class, "list");
                // The pages value is compared with jobPageIndex. With 3 pages, full pages 1 and 2
                // move the index on, and page 3 or any page shorter than 20 sends it back to 1.
                int totalPage = JsonUtils.optInt2(data, "pages");
                if (!isEmpty(listTemp)) {
                    topJobs.clear();
                    topJobs.addAll(listTemp);
                    if (null != cardAdapter) {
                        cardAdapter.notifyDataSetChanged();
                        if (isEmpty(listTemp)) {
                            topTitleText.setText("暂未发现适合岗位");
                        } else {
                            topTitleText.setText("发现适合您的岗位" + (topIndex + 1) + "/" + listTemp.size());
                        }
                    }
                }
                // After each result, this checks whether to move to the next page of
                // recommendations or start again from page 1.
                if (!isEmpty(listTemp) && !(listTemp.size() < 20) &&
                        jobPageIndex < totalPage) {
                    jobPageIndex++;
                } else {
                    jobPageIndex = 1;
                }
            } else {
                showToast(message);
            }
        } else if (typeJobType == requestType) {
            if (success) {
                List<JobTypeBean> listTemp = JsonUtils.parseList(data, JobTypeBean.class, "list");
                if (!isEmpty(listTemp)) {
                    // A fixed extra entry with sort_id 99 is added after the fetched categories.
                    // onItemClick opens its description as a web page.
                    JobTypeBean s = new JobTypeBean();
                    s.setTitle("招聘会");
                    s.setSort_id(99);
                    s.setIcon("http://files.example/specialIcon/activitylist.jpg");
                    s.setDescription(ApiUrls.webBaseUrl + "#/spRecruitList");
                    listTemp.add(s);
                    jobTypes.clear();
                    jobTypes.addAll(listTemp);
                    // Columns are chosen from the total including the extra entry. A multiple of 6
                    // gives 6 columns, a multiple of 4 or exactly 7 gives 4, and 3 or 2 give that
                    // many; otherwise 5. Five fetched plus one gives 6 columns, and eight fetched
                    // plus one, which is 9, gives 5.
                    if (listTemp.size() % 6 == 0) {
                        ((GridLayoutManager) typeRecycler.getLayoutManager()).setSpanCount(6);
                    } else if (listTemp.size() % 4 == 0 || listTemp.size() == 7) {
                        ((GridLayoutManager) typeRecycler.getLayoutManager()).setSpanCount(4);
                    } else if (listTemp.size() == 3) {
                        ((GridLayoutManager) typeRecycler.getLayoutManager()).setSpanCount(3);
                    } else if (listTemp.size() == 2) {
                        ((GridLayoutManager) typeRecycler.getLayoutManager()).setSpanCount(2);
                    } else {
                        if (((GridLayoutManager) typeRecycler.getLayoutManager()).getSpanCount() != 5) {
                            ((GridLayoutManager) typeRecycler.getLayoutManager()).setSpanCount(5);
                        }
                    }
                    jobTypeAdapter.notifyDataSetChanged();
                }
            } else {
                logWithTag(message);
            }
        }
    }

    @Override
    public void onJsonArrayLoaded(int requestType, int requestMode, boolean success, String message, JSONArray data) {
        if (requestType == typeArea) {
            if (requestMode == 1) {
                List<AreaBean> listTemp = JsonUtils.parseArray(data, AreaBean.class);
                if (!isEmpty(listTemp)) {
                    try {
                        AreaBean area = listTemp.get(0);
                        if (!cityLongCode.equals(area.getLongCode())) {
                            cityLongCode = area.getLongCode();
                            try {
                                if (null != locationClient && locationClient.isStarted()) {
                                    locationClient.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            regionName = area.getName();
                            onCityChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestType == typeBanner1) {
            // Each ad slot stores the raw array under its own preference key and redraws from that
            // cache. A null array leaves the previous cache and view unchanged.
            if (null != data) {
                PrefsHelper.putString(activity, Constants.HOME_BASEINFO, data.toString());
                loadCachedAds(requestType);
            }
        } else if (requestType == typeBanner2) {
            if (null != data) {
                PrefsHelper.putString(activity, Constants.HOME_BASEINFO_BANNER_IMAGE2, data.toString());
                loadCachedAds(requestType);
            }
        } else if (requestType == typeTab2) {
            if (null != data) {
                PrefsHelper.putString(activity, Constants.HOME_BASEINFO_2TAB_IMAGE, data.toString());
                loadCachedAds(requestType);
            }
        } else if (requestType == typeHeadNew) {
            if (null != data) {
                PrefsHelper.putString(activity, Constants.HOME_BASEINFO_HEADNEW, data.toString());
                loadCachedAds(requestType);
            }
        } else if (requestType == typeHomeDialog) {
            // The home-dialog ad is always stored, as an empty string when the reply is null, and
            // a MainActivity host is then asked to show the stored ad.
            String dialogAdStr = "";
            if (null != data) {
                dialogAdStr = data.toString();
            }
            PrefsHelper.putString(activity, Constants.HOME_PAGE_DIALOG_AD, dialogAdStr);

            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showCachedHomeAd();
            }

        }
    }

    /**
     * Puts the main list back on page 1 in mode 1, reloads recommendations, the label, all ad
     * slots and the home-dialog ad for the new code, and saves the code in preferences.
     */
    private void onCityChanged() {
        currentPage = 1;
        showLoadingState();
        requestMainData(1, 1);
        requestJobList(typeJobList, 1);
        locationText.setText(regionName);
        requestTitleAds(typeBanner1, 2);
        requestBannerAds(typeBanner2, 2);
        requestHeadlineAds(typeHeadNew, 2);
        requestTabAds(typeTab2, 2);
        requestHomeDialog();
        PrefsHelper.putString(activity, "home_page_city_longcode", cityLongCode);
    }


    @Override
    public void onJobListLoaded(int requestType, int requestMode, boolean success, String message, List<JobItemBean> list, int totalCount) {
        updateEmptyMessage(requestType, requestMode);
        if (success) {
            if (requestMode != 3) {
                this.list.clear();
            }
            if (!isEmpty(list)) {
                this.list.addAll(list);
                if (!(list.size() < 20) &&
                        currentPage < totalCount) {
                    hasMore = false;
                    currentPage++;
                } else {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
            }
            jobAdapter.notifyDataSetChanged();
        } else {
            logWithTag(message);
            showToast(message);
        }
        updateEmptyState();
    }

    /**
     * An empty list shows the retry tip, otherwise the list area is made visible.
     */
    private void updateEmptyState() {
        if (isEmpty(list)) {
            showRetryTip();
        } else {
            setViewVisible(loadLayout);
        }
    }

    /**
     * A mode 2 reply closes any active pull refresh. For the main list, the empty text depends on
     * whether a region is chosen, with "0" or empty meaning none.
     */
    private void updateEmptyMessage(int requestType, int requestMode) {
        if (requestMode == 2 && !isEmpty(refreshLayout)) {
            refreshLayout.refreshComplete();
        }
        if (requestType == 1) {
            if ("0".equals(cityLongCode) || isEmpty(cityLongCode)) {
                emptyText = "暂时没有数据...";
            } else {
                emptyText = "很抱歉，没有当前城市相关的岗位";
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, int... type) {
        if (!isEmpty(jobTypes) && position < jobTypes.size()) {
            if (jobTypes.get(position).getSort_id() == 1) {
                openActivity(CompanyListActivity.class, "ety", jobTypes.get(position));
            } else if (jobTypes.get(position).getSort_id() == 2) {
                openActivity(JobTypeListActivity.class, "ety", jobTypes.get(position));
            } else if (jobTypes.get(position).getSort_id() == 99) {
                openActivity(ShareWebDetailActivity.class, "url", jobTypes.get(position).getDescription());
            }
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Receives location fixes and moves the work onto the UI thread. Fixes that lack a province or
     * city are only logged. Errors as well as exceptions are caught and logged.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationLog = new StringBuilder();
                        // 经纬度
                        locationLog.append("纬度:").append(location.getLatitude()).append("\n");
                        locationLog.append("经度:").append(location.getLongitude()).append("\n");

                        // 国家
                        locationLog.append("国家:").append(location.getCountry()).append("\n");
                        // 省
                        locationLog.append("省:").append(location.getProvince()).append("\n");

                        // 市
                        locationLog.append("市:").append(location.getCity()).append("\n");
                        // 区
                        locationLog.append("区:").append(location.getDistrict()).append("\n");
                        // 乡镇
                        locationLog.append("乡镇:").append(location.getTown()).append("\n");
                        // 街道
                        locationLog.append("街道:").append(location.getStreet()).append("\n");
                        // 门牌号
                        locationLog.append("门牌号:").append(location.getStreetNumber()).append("\n");
                        locationLog.append("定位方式：");
                        // Only GPS and network fixes get a method label, and any other type leaves
                        // it blank in the log.
                        if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                            locationLog.append("GPS");
                        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                            locationLog.append("网络");
                        }
                        logWithTag(locationLog.toString());
                        logWithTag(new Gson().toJson(location));
                        // A usable fix always updates the shared coordinates used by the ad
                        // requests. The area lookup runs only when the city name differs from the
                        // last one seen.
                        if (!isEmpty(location.getProvince()) && !isEmpty(location.getCity())) {
                            AppConfig.latitude = location.getLatitude() + "";
                            AppConfig.longitude = location.getLongitude() + "";
                            // A second fix in the same city returns here after updating the
                            // coordinates, so no new lookup or reload happens.
                            if (!isEmpty(cityName) && cityName.equals(location.getCity())) {
                                return;
                            }
                            cityName = location.getCity();
                            requestAreaByCity(1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

        }
    }
}
