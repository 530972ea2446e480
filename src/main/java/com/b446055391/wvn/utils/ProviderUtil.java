/*
 * Builds the provider authority by appending ".provider" to the app's package name.
 */
package com.b446055391.wvn.utils;

import android.content.Context;

public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
