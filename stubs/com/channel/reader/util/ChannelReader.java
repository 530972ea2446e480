// Stand-in for the channel reader (not served here): the real one reads a channel mark packed
// into the APK; this one reads the system property "wvn.channel" and gives null when it is unset.
package com.channel.reader.util;

import android.content.Context;

public class ChannelReader {

    public static String getChannel(Context context) {
        String channel = System.getProperty("wvn.channel");
        return channel == null || channel.isEmpty() ? null : channel;
    }
}
