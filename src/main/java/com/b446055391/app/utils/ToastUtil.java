/*
 * Shows short toasts through one shared Toast, so each new message replaces the current text
 * instead of queuing. Empty text is logged instead of shown.
 */
package com.b446055391.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 弹窗，避免了重复弹窗
 */
public class ToastUtil {

  private static Toast toast;

  public static void showToast(Context context, CharSequence str) {
    if (TextUtils.isEmpty(str)) {
      StringBuilder sb = new StringBuilder();
      if (context == null) {
        sb.append("context is null ");
      }
      else {
        sb.append(context.getPackageName()).append(" packname: ");
      }
      sb.append("call toast show str = null");
      CommonUtils.logString(sb.toString());
    }
    else {
      // The first caller's context creates the shared toast, and later calls only update its text.
      if (toast == null) {
        toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
      }
      else {
        toast.setText(str);
      }
      toast.show();
    }
  }
}
