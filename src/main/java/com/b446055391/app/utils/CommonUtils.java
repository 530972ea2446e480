/*
 * Static helpers shared across the app: null-tolerant view setters, dialog and layout inflation,
 * empty checks, JSON through a single Gson instance, dialing, and attaching the location held in
 * AppConfig to URLs or request parameters. The varargs boolean parameters act as optional flags
 * that count as false when omitted.
 */
package com.b446055391.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.wvn.config.AppConfig;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonUtils {
    /**
     * One Gson instance serves every toJson call.
     */
    private static Gson gson = new Gson();
    public static String getSimpleClassName(Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * Checks if is empty, only supports some common data types; any other
     * non-null object counts as not empty.
     */
    public static boolean isEmpty2(Object obj) {
        // Arrays and collections other than List and Set, such as queues, return false even when
        // they hold nothing.
        if (obj == null)
            return true;

        if (obj instanceof List<?>)
            return ((List<?>) obj).isEmpty();
        if (obj instanceof CharSequence)
            return ((CharSequence) obj).length() == 0;
        if (obj instanceof Map<?, ?>)
            return ((Map<?, ?>) obj).isEmpty();
        if (obj instanceof Set<?>)
            return ((Set<?>) obj).isEmpty();

        return false;
    }

    public static void showToast(Context context, CharSequence text) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(text))
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // Logging is disabled; does nothing.
    public static void logString(String string, String... seperators) {
    }

    // Logging is disabled; does nothing.
    public static void logObject(Object obj, String... seperators) {
    }

    public static void setVisible(View view, boolean... visible) {
        if (view == null)
            return;

        // Visible only when the first flag is true; omitting it hides the view with GONE, so
        // setVisible(v) hides v.
        int newState = visible.length > 0 && visible[0] ? View.VISIBLE : View.GONE;
        // setVisibility is skipped when the view is already in the requested state.
        if (newState != view.getVisibility())
            view.setVisibility(newState);
    }

    public static void setOnClick(View view, View.OnClickListener onClickListener) {
        if (view == null)
            return;
        view.setOnClickListener(onClickListener);
    }

    public static void setSelectedState(View view, boolean... selected) {
        if (view == null)
            return;
        view.setSelected(selected.length > 0 && selected[0]);
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView == null)
            return;
        textView.setText(text);
    }

    public static void setEnabledState(View view, boolean... enabled) {
        if (view == null)
            return;
        view.setEnabled(enabled.length > 0 && enabled[0]);
    }

    public static Dialog createDialog(Context context, View contentView, int themeResId,
                                      boolean... cancelable) {
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setContentView(contentView);
        // Touching outside does not cancel the dialog unless a true flag is given.
        dialog.setCanceledOnTouchOutside(cancelable.length > 0 ? cancelable[0] : false);

        return dialog;
    }

    public static View inflateLayout(Context context, int id, ViewGroup... parent) {
        ViewGroup parentViewGroup = parent.length > 0 ? parent[0] : null;
        // attachToRoot is false, so the parent only supplies layout params and the view comes back
        // unattached.
        return LayoutInflater.from(context).inflate(id, parentViewGroup, false);
    }

    public static int getColor2(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static <T extends View> T findView(int id, View rootView) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller.
        return (T) rootView.findViewById(id);
    }

    /**
     * @return 将null 变""
     */
    public static String trimOrEmpty(String str) {
        if (str == null)
            str = "";
        // Null becomes an empty string; otherwise leading and trailing whitespace is removed.
        return str.trim();
    }

    /**
     * 调用手机打电话
     */
    public static void callPhone(Context context, String phoneNumber) {
        try {
            Intent intent = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in; failures such as no dialer
            // app are printed and ignored.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String toJson(Object object) {
        // Null yields an empty string rather than the JSON text null.
        if(object != null)
            return  gson.toJson(object);
        else
            return "";
    }

    public static String appendLocation(String url) {
        // The url is returned unchanged when latitude or longitude is empty, latitude equals this
        // fixed value, the url is empty, or it already contains lat=.
        if (CommonUtils.isEmpty2(AppConfig.latitude) || ("22.8176929356".equals(AppConfig.latitude)) || CommonUtils.isEmpty2(AppConfig.longitude)
                ||CommonUtils.isEmpty2(url)  || url.contains("lat="))
            return url;
        if(!url.contains("?"))
            url += "?";
        try {
            // Both values are URL-encoded as UTF-8 before being appended.
            url += "&lat=" + URLEncoder.encode(AppConfig.latitude,"utf-8") + "&lng=" + URLEncoder.encode(AppConfig.longitude,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }
    public static Map<String, String> getLocationParams( ) {

        Map<String, String> params = new HashMap<>();
        // Uses the same exclusion rule as appendLocation, but both keys are always present and
        // hold empty strings when no usable location exists.
        if (CommonUtils.isEmpty2(AppConfig.latitude) || ("22.8176929356".equals(AppConfig.latitude)) || CommonUtils.isEmpty2(AppConfig.longitude)) {

            params.put( "lat", "");
            params.put("lng","" );
        }else{
            try{

                params.put( "lat", AppConfig.latitude);
                params.put("lng",AppConfig.longitude );
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return params;
    }

}
