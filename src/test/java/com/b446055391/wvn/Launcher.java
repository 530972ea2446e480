package com.b446055391.wvn;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.activity.StartActivity;
import com.b446055391.wvn.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric (README: "Run"): starts the API server stand-in, launches
 * StartActivity, lets the splash time pass, follows each screen that is started and prints its name
 * and visible text. On the welcome guide it pages to the end and taps start, as a person would.
 * With -Dwvn.guide.done=true the guide counts as seen, so the splash leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() {
        Harness.startServer();
        System.out.println("API server stand-in: " + Harness.server().getBaseUrl());
        Activity screen = Robolectric.buildActivity(StartActivity.class).get();
        if (Boolean.getBoolean("wvn.guide.done")) {
            PrefsHelper.putInt(screen.getApplicationContext(), "show_welcome_guide", 1);
        }
        screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(screen);
        for (int step = 0; step < 8; step++) {
            Harness.idle(3000);
            Activity next = Harness.follow(screen);
            if (next == null && screen instanceof WelcomeActivity) {
                ViewPager pager = Harness.find(screen.getWindow().getDecorView(), ViewPager.class);
                if (pager != null && pager.getAdapter() != null) {
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                }
                View start = screen.findViewById(R.id.btn_gotoStart);
                System.out.println("-- tap: " + ((android.widget.TextView) start).getText());
                start.performClick();
                next = Harness.follow(screen);
            }
            if (next == null) {
                break;
            }
            screen = next;
            Harness.idle(1000);
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(Harness.visibleText(screen));
    }
}
