// Stand-in for RongCloud's video-call plugin (not served here): calls can't be made, so it is
// never registered; the app only tests for it.
package io.rong.callkit;

public class VideoPlugin {
}
