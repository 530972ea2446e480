/*
 * The application object sets up the process-wide SDKs at startup and holds the login flag, the
 * token and the cached user profile. onCreate stores the singleton first, sets the distribution
 * channel, then configures networking, maps and push. After that it resolves DEVICE_ID and starts
 * the upgrade UI settings, Bugly and RongIM. The login flag and token are persisted through
 * PrefsHelper and mirrored in fields: isLogin rereads the flag on every call, and getUserToken
 * loads the token lazily only while logged in. Static helpers reach the instance through
 * getInstance, which returns null until onCreate has run.
 */
package com.b446055391.wvn.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.DeviceUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.config.Constants;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.channel.reader.util.ChannelReader;
import com.http.client.NetManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.autolayout.config.AutoLayoutConifg;

import io.rong.imkit.RongIM;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LLApplication extends Application {
    private UserInfoBean user;

    private static LLApplication instance;

    private boolean is_login = false;
    private String loginusertoken = "";

    private String loginchannel = "1";

    public static String DEVICE_ID;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files are loadable by the time the SDKs start.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for everything initialised after it.
        instance = this;

        //必须在最先初始化，因为bugly要用到
        initChannel();

        // AutoLayout 使用设备尺寸
        AutoLayoutConifg.getInstance().useDeviceSize();

        initNetwork();
        initBaidu();
        initJpush();

        closeAndroidPDialog();

        // DEVICE_ID tries getDeviceId first, falls back to Build.SERIAL when that is empty, and
        // uses ANDROID_ID when the call throws, for example a SecurityException without the
        // phone-state permission.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            DEVICE_ID = tm.getDeviceId();
            if(TextUtils.isEmpty(DEVICE_ID)){
                DEVICE_ID = Build.SERIAL;
            }

        } catch (Exception e) {
            e.printStackTrace();
            DEVICE_ID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        //bugly
        setUpdateUI();
        // Runs after setUpdateUI, so the Beta options are already set when Bugly starts.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Bugly.setIsDevelopmentDevice(this, false);
        System.out.println(Build.DISPLAY + "==DEVICE_ID=" + DEVICE_ID + "---ccccchannel----bugly===" + Bugly.getAppChannel());

        //融云
        RongIM.init(this, "YOUR_RONGCLOUD_APP_KEY");
    }

    private void initChannel() {
        String channel = ChannelReader.getChannel(this);
        // A non-empty channel from ChannelReader goes to both Bugly and JPush; otherwise both
        // receive the fixed default channel.
        if (!CommonUtils.isEmpty2(channel)) {
            Bugly.setAppChannel(this, channel);
            JPushInterface.setChannel(this, channel);
        } else {
            if (CommonUtils.isEmpty2("lltx-default")) {

            }
            Bugly.setAppChannel(this, "lltx-default");
            JPushInterface.setChannel(this, "lltx-default");
        }
    }

    private void setUpdateUI() {
        // The upgrade check waits 1000 ms, and the upgrade dialog is only allowed in MainActivity.
        Beta.initDelay = 1000;
        Beta.largeIconId = R.drawable.icon;
        Beta.smallIconId = R.drawable.icon;
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
        Beta.enableNotification = true;

        Beta.canShowUpgradeActs.add(MainActivity.class);
    }

    /**
     * 极光推送
     */
    private void initJpush() {
        // Push debug mode follows AppConfig.devMode.
        JPushInterface.setDebugMode(AppConfig.devMode);
        JPushInterface.init(this);

        // The MiPush registration id is requested only on MIUI devices.
        if (DeviceUtils.getRomType() == DeviceUtils.RomType.SYS_MIUI) {
            MiPushClient.getRegId(getApplicationContext());
        }

    }

    private void initBaidu() {
        //在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(this);
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }


    public boolean isLogin() {
        // Reparses the stored flag on every call; Boolean.valueOf is true only for "true" in any
        // case, and a missing entry defaults to "false". This call also refreshes is_login, which
        // getUserToken depends on.
        is_login = Boolean.valueOf(PrefsHelper.getString(this, Constants.USER_LOGINED, "false"));

        return is_login && !CommonUtils.isEmpty2(getUserToken());
    }

    public String getUserToken() {
        // Returns "" while logged out. While logged in, an empty cached token is loaded from prefs
        // and kept in the field; otherwise the cached value is returned.
        return is_login ? (TextUtils.isEmpty(loginusertoken) ? loginusertoken = PrefsHelper.getString(this, Constants.USER_TOKEN, "") : loginusertoken) : "";
    }

    public void setIsLogin(boolean login) {
        // Stored as the string "true" or "false" to match how isLogin parses it.
        PrefsHelper.putString(this, Constants.USER_LOGINED, String.valueOf(login));
        is_login = login;
    }

    public void setUserToken(String userToken) {
        this.loginusertoken = userToken;
        // Updates the cache together with prefs, so getUserToken does not reload the token.
        PrefsHelper.putString(this, Constants.USER_TOKEN, userToken);
    }
    public String getChannel(){
        // Always "1"; nothing here assigns loginchannel.
        return loginchannel;
    }




    private void initNetwork() {
        // Sets connect and read timeouts of 30 seconds each (30 * 1000 ms).
        NetManager.initialize(this,
                new NetManager.Config()
                        .setConnectTimeout(30 * 1000) // 设置建立连接超时时间
                        .setReadTimeout(30 * 1000) // 设置读取超时时间
        );
    }

    public static void refreshUser() {
        getInstance().initUser();
    }

    public static void refreshUser(UserInfoBean userInfo) {
        // Saves first and then reloads, so user reflects the stored copy.
        PrefsHelper.saveUserInfo(getInstance(), userInfo);
        getInstance().initUser();
    }

    public static UserInfoBean getUser_2() {
        // Rereads the stored profile on every call before returning it.
        getInstance().initUser();
        return getInstance().user;
    }





    public static LLApplication getInstance() {
        return instance;
    }

    private void initUser() {
        user = (UserInfoBean) PrefsHelper.getObject(this, Constants.USER,UserInfoBean.class);
        // A missing stored profile becomes an empty UserInfoBean, so user is never null after
        // initUser.
        if (user == null) {
            user = new UserInfoBean();
        }
    }


    /**
     * Uses reflection: it makes the PackageParser$Package String constructor accessible, then on
     * SDK versions above O sets the current ActivityThread's mHiddenApiWarningShown flag to true.
     * Each step catches and prints its own exceptions, so startup continues if a class, method or
     * field is absent.
     */
    private void closeAndroidPDialog() {
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = null;
            declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            System.out.println(Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
