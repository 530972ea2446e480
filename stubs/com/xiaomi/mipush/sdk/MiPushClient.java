// Stand-in for the Xiaomi push SDK (not served here): no push service, so there is never a
// registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }
}
