package com.b446055391.wvn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.PayPasswordActivity;
import com.b446055391.wvn.base.LLApplication;

import apiserver.ApiServer;

/**
 * Support for the tests and the launcher: the API server stand-in on this machine (the app is
 * pointed at it through the wvn.api.base and wvn.web.base properties, read once when ApiUrls
 * loads), the main looper,
 * the screens an activity starts, and the text a screen shows.
 */
public final class Harness {

    private static ApiServer server;

    private Harness() {
    }

    /** A fresh server stand-in, with the state of its seed, on the address the app was given. */
    public static synchronized ApiServer startServer() {
        try {
            if (server != null) {
                server.stop();
                settle();
            }
            // The app's event bus is a static singleton: screens of earlier tests that never
            // unregistered would still receive this test's events.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            String base = System.getProperty("wvn.api.base");
            server = new ApiServer();
            int port = server.start(base == null ? 0 : Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")));
            System.setProperty("wvn.api.base", "http://127.0.0.1:" + port + "/");
            System.setProperty("wvn.web.base", "http://127.0.0.1:" + port + "/web/");
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replies to a previous test's requests that are still on their way reach the main looper of
     * the next test: they are delivered here, before it starts, and what they throw is dropped.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException stale) {
                // A screen of the previous test, no longer shown.
            }
            Thread.sleep(20);
        }
    }

    public static ApiServer server() {
        return server;
    }

    /** Runs what is due on the main looper, and lets the given time pass on it. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: replies from the server arrive on it. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen of the app the activity started, built and shown, or null. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : launch(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs the user in through the login screen with the SMS code the server sends; returns that
     * screen (its next started screen is still unread).
     */
    public static Activity login(String phone) {
        LLApplication.getInstance().setIsLogin(false);
        Activity login = launch(new Intent(LLApplication.getInstance(), LoginActivity.class).putExtra("tab", 0));
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        TextView code = login.findViewById(R.id.et_pw);
        login.findViewById(R.id.bt_getVerifCode).performClick();
        waitFor(() -> code.length() == 6);
        login.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> LLApplication.getInstance().isLogin() && login.isFinishing()
                && phone.equals(LLApplication.getUser_2().getAccount()));
        return login;
    }

    /** Sets the logged-in user's pay password through its screen, as the user does. */
    public static void setPayPassword(String password) {
        Activity pay = launch(new Intent(LLApplication.getInstance(), PayPasswordActivity.class));
        ((TextView) pay.findViewById(R.id.et_pw)).setText(password);
        ((TextView) pay.findViewById(R.id.et_pw2)).setText(password);
        pay.findViewById(R.id.bt_commit).performClick();
        waitFor(pay::isFinishing);
    }

    /** The text of the visible views of the screen, one line each. */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The text of the visible views under this one (a dialog's decor view, say), one line each. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
