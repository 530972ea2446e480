/*
 * Tests the launch flow under Robolectric, against a server that Harness starts before each test.
 * Each test builds StartActivity, idles past the splash and takes the screen it went on to. The
 * preference show_welcome_guide picks the branch. Left at its default of 0, the splash leads to
 * WelcomeActivity, whose start button stores 1 and opens login. Stored as 1 beforehand, it leads
 * to MainActivity. The ad test starts StartActivity twice, so the second start can use what the
 * first cached in preferences.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.view.View;

import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.activity.*;
import com.b446055391.wvn.fragment.JobFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: splash, welcome guide on a first run, main screen after it, start ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    /**
     * Builds and resumes StartActivity, then runs 2500 ms of scheduled work so the splash can
     * finish. It asserts the splash is finishing and returns the activity that followed, which
     * each caller checks by type.
     */
    private Activity splashThenNext() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Harness.idle(2500);
        assertTrue(start.isFinishing());
        return Harness.follow(start);
    }

    @Test
    public void firstRunShowsWelcomeWhoseStartButtonOpensLogin() {
        Activity welcome = splashThenNext();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.btn_gotoStart).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Defaulting to -1 makes a missing tab extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("tab", -1));
        // Pressing start also records the guide as seen, so a later start skips the welcome
        // screen.
        assertEquals(1, PrefsHelper.getInt(welcome, "show_welcome_guide", 0));
        assertTrue(Harness.launch(next) instanceof LoginActivity);
    }

    @Test
    public void guideSeenLeadsToMainScreenWithItsTabs() {
        // Marks the guide as seen before the splash runs, so the splash goes to MainActivity.
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "show_welcome_guide", 1);
        Activity main = splashThenNext();
        assertTrue(main instanceof MainActivity);
        String text = Harness.visibleText(main);
        // The visible text is passed as the failure message, so a missing tab label shows what was
        // on screen.
        assertTrue(text, text.contains("首页") && text.contains("职位") && text.contains("报名") && text.contains("我的"));
        assertTrue(((MainActivity) main).getSupportFragmentManager().getFragments().get(0) instanceof JobFragment);
        // Drops the intents queued during start-up, so the next check sees only the one the tab
        // tap starts.
        org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_main_tab0).performClick(); // again: the radar
        assertEquals(LoadGifActivity.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalCenterRowsOpenTheirScreensAndSendAGuestToLogin() {
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "show_welcome_guide", 1);
        Activity main = splashThenNext();
        main.findViewById(R.id.tv_main_tab3).performClick();
        // As a guest, tapping the wallet row leads to LoginActivity instead of the wallet.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.tv_mine_wallet));
        Harness.login("13800138000");
        main.findViewById(R.id.tv_main_tab3).performClick();
        assertTrue(Harness.visibleText(main).contains("13800138000"));
        // The name arrives after the login rather than at once, so the test polls for it.
        Harness.waitFor(() -> "小张".equals(Harness.text(main, R.id.tv_main_name)));
        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i. Both must keep the same order and length, 10 each, because the loop walks
        // rows.length.
        int[] rows = {R.id.tv_mine_resume, R.id.tv_mine_clock, R.id.tv_mine_salary, R.id.tv_mine_collect, R.id.tv_mine_team,
                R.id.tv_mine_wallet, R.id.tv_mine_invite, R.id.tv_mine_circle, R.id.tv_mine_help, R.id.tv_mine_setting};
        Class<?>[] screens = {UserInfoActivity.class, ClockListActivity.class, MySalaryListActivity.class, CollectActivity.class,
                MyGroupActivity.class, WalletActivity.class, InviteCodeActivity.class, TopicListActivity.class,
                HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(main, rows[i]));
        }
        // The message row opens no screen; it shows ll_main_message in place.
        main.findViewById(R.id.tv_mine_message).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_message).getVisibility());
    }

    /** The screen that a tap on the view starts. */
    private static String opened(Activity activity, int id) {
        // Clearing first ties the returned name to this tap. If the tap starts nothing,
        // getNextStartedActivity gives null and getComponent fails with a NullPointerException.
        org.robolectric.Shadows.shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startAdFromServerIsCachedAndOpensOnNextStart() {
        // The first start fetches the ads and stores them in preferences. Once start_page_ad holds
        // the start ad, the home-dialog ad is expected to be stored too.
        Robolectric.buildActivity(StartActivity.class).setup();
        Harness.waitFor(() -> PrefsHelper.getString(RuntimeEnvironment.getApplication(), "start_page_ad", "").contains("START_AD_APP"));
        assertTrue(PrefsHelper.getString(RuntimeEnvironment.getApplication(), "home_page_dialog_ad", "").contains("HOME_DIALOG_APP"));
        // The second start shows the cached ad; tapping it must open ShareWebDetailActivity with a
        // url ending in 1.
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.findViewById(R.id.iv_launch).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(ShareWebDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").endsWith("1"));
    }
}
