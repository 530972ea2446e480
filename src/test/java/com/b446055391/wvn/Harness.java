package com.b446055391.wvn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import com.b446055391.app.utils.ActivityLauncher;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.PayPasswordActivity;
import com.b446055391.wvn.base.LLApplication;

import apiserver.ApiServer;
import apiserver.Store;

/**
 * Support for the tests and the launcher: the API server stand-in on this machine (the app is
 * pointed at it through the wvn.api.base and wvn.web.base properties, read once when ApiUrls
 * loads), the main looper,
 * the screens an activity starts, the text a screen shows, and the views that show a text.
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

    /** A fresh server stand-in (as startServer) and no user logged in on the app; gives the server's store. */
    public static Store startServerLoggedOut() {
        Store store = startServer().getStore();
        LLApplication.getInstance().setIsLogin(false);
        return store;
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

    /** Waits for the condition as waitFor does, while time passes on the main looper (delayed posts run too). */
    public static void await(Callable<Boolean> condition) {
        waitFor(() -> {
            idle(20);
            return condition.call();
        });
    }

    /** The next screen of the app the activity started, built and shown, or null. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : launch(next);
    }

    /** An intent for the screen with these extras (name, value, ...), as the app's own launches make them. */
    public static Intent intent(Class<?> screen, Object... extras) {
        return ActivityLauncher.createIntent(LLApplication.getInstance(), screen, extras);
    }

    /** The screen with these extras (name, value, ...), built and shown. */
    public static Activity open(Class<? extends Activity> screen, Object... extras) {
        return launch(intent(screen, extras));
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
        Activity login = open(LoginActivity.class, "tab", 0);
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
        Activity pay = open(PayPasswordActivity.class);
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

    /** Whether the visible views of the screen show the text. */
    public static boolean shows(Activity activity, String text) {
        return visibleText(activity).contains(text);
    }

    /** Lets the screen lay out (lists need a frame) and tells whether it shows the text. */
    public static boolean showsOnceLaidOut(Activity activity, String text) {
        idle(20);
        return shows(activity, text);
    }

    /** The text of the text view with the id on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the editor with the id on the screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first visible text view under this one (if any) whose text, trimmed, is the text; or null. */
    public static TextView find(View view, String text) {
        return find(view, shown -> shown.trim().equals(text), false);
    }

    /** The first visible text view of the screen whose text contains the text, or null. */
    public static TextView findContaining(Activity activity, String text) {
        return findContaining(activity.getWindow().getDecorView(), text);
    }

    /** The first visible text view under this one whose text contains the text, or null. */
    public static TextView findContaining(View view, String text) {
        return find(view, shown -> shown.contains(text), false);
    }

    /** The first text view under this one whose text contains the text, hidden views too, or null. */
    public static TextView findContainingHiddenToo(View view, String text) {
        return find(view, shown -> shown.contains(text), true);
    }

    private static TextView find(View view, Predicate<String> matches, boolean hiddenToo) {
        if (view == null || !hiddenToo && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && matches.test(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), matches, hiddenToo);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view with the id under this one, or null. */
    public static View findShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under this one (this one too), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view, or the nearest of its parents, that has a click listener. */
    public static View clickTarget(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the visible view showing the text, or the nearest of its parents that takes clicks. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown:\n" + visibleText(activity), view);
        clickTarget(view).performClick();
        idle(10);
    }

    /** The list row (a child of the list) a view is in. */
    public static View rowOf(View view) {
        assertNotNull(view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the list row that shows this text. */
    public static void clickRow(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        rowOf(found.get(0)).performClick();
    }

    /** The field of the object (declared by its class or a superclass), read by reflection. */
    public static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
