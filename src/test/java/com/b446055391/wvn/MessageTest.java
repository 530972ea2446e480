/*
 * Covers the messages features under Robolectric: the notices list of the messages tab, contacts
 * and one-to-one talk, and the handling of an opened push notification. Each test starts a server
 * with nobody logged in, then logs in when it needs to and shapes the store's records first.
 * Notice rows are checked both on screen and in the store, where opening a notice sets hasRead.
 * Pushes are sent as broadcasts, and the activity the app then starts is read back from the
 * application shadow.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.b446055391.wvn.activity.ConcatListActivity;
import com.b446055391.wvn.activity.ConcatTalkActivity;
import com.b446055391.wvn.activity.EnrollDetailActivity;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.activity.WalletActivity;
import com.b446055391.wvn.base.LLApplication;
import com.bellerio.wvn.config.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import apiserver.Store;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Messages: the notices pages of the messages tab, contacts and talk, an opened push. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Set before every test; tests seed push messages and users here before the screens load them.
     */
    private Store store;

    @Before
    public void setUp() {
        // The server starts with no logged-in user, so each test chooses whether to log in.
        store = Harness.startServerLoggedOut();
    }

    @Test
    public void noticesTabListsTheUsersNoticesAndOpeningOneMarksItReadAndOpensItsTarget() {
        // Copies notice 6 for the test account as already read; the id is dropped so the copy does
        // not reuse notice 6's id.
        Map<String, Object> talk = new HashMap<>(store.findOne("pushMessages", "id", 6));
        talk.remove("id");
        talk.put("account", "13800138000");
        talk.put("hasRead", 1);
        store.insert("pushMessages", talk);
        Harness.login("13800138000");
        Activity main = messagesTab();
        Harness.waitFor(() -> Harness.showsOnceLaidOut(main, "职位推荐"));
        String text = Harness.visibleText(main);
        // Only the account's own notices are listed, so the system announcement is absent.
        assertTrue(text, text.contains("报名进度") && text.contains("提现到账") && !text.contains("系统公告"));

        Harness.clickRow(main, "职位推荐");
        // Opening a notice marks it read in the store and opens the recommended job's share page
        // with its id.
        Harness.waitFor(() -> Store.same(1, store.findOne("pushMessages", "id", 1).get("hasRead")));
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareWebDetailActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("1", job.getStringExtra("id"));

        Harness.clickRow(main, "提现到账");
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Exactly one of the account's msgType 2 notices is still unread right after the
        // withdrawal notice is tapped.
        assertEquals(1, store.count("pushMessages", m -> Store.same(0, m.get("hasRead")) && Store.same(2, m.get("msgType"))
                && Store.same("13800138000", m.get("account"))));

        Harness.clickRow(main, "新消息");
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), messages.getComponent().getClassName());
        // This notice leads to the main screen on tab 4.
        assertEquals(4, messages.getIntExtra("tab", -1));
    }

    @Test
    public void noticesPageThroughAllOfTheUsersNotices() {
        // Twenty-two copies of notice 3, titled 通知0 to 通知21, make the list longer than one load.
        for (int i = 0; i < 22; i++) {
            Map<String, Object> notice = new HashMap<>(store.findOne("pushMessages", "id", 3));
            notice.remove("id");
            notice.put("msgTitle", "通知" + i);
            store.insert("pushMessages", notice);
        }
        Harness.login("13800138000");
        Activity main = messagesTab();
        Harness.waitFor(() -> Harness.showsOnceLaidOut(main, "通知21"));
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "通知21", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs up from the text view to the list that holds the row.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        // Scrolling to the end is meant to make the list ask for more notices.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Harness.idle(1000);
        Harness.waitFor(() -> {
            // The item count grows as pages arrive, so the scroll is repeated until the older 职位推荐
            // notice shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Harness.showsOnceLaidOut(main, "职位推荐");
        });
    }

    @Test
    public void noticesAskForALoginFirst() {
        Activity main = messagesTab();
        Harness.idle(100);
        // Without a login, the tab shows the login prompt and starts the login screen.
        assertTrue(Harness.showsOnceLaidOut(main, "请先尝试登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsLookUpUntitledPeopleAndATalkKeepsWhatIsSent() {
        // Only the contact whose accountId is 2 gets an avatar.
        store.update("users", u -> Store.same(2, u.get("accountId")), Collections.singletonMap("avatar", "http://127.0.0.1/2.png"));
        Harness.login("13800138000");
        // Asking for these private conversations sets them up, so the contacts list has people to
        // show.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "2", null);
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "1", null);

        Activity contacts = Harness.open(ConcatListActivity.class);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(contacts, "娜娜"));
        Harness.idle(300);
        // Contact 1 has no avatar, so no user info is cached for it.
        assertNull("no avatar, no cached name", RongIM.getInstance().getUserInfo("1"));

        ArrayList<View> rows = new ArrayList<>();
        contacts.getWindow().getDecorView().findViewsWithText(rows, "娜娜", View.FIND_VIEWS_WITH_TEXT);
        ListView list = (ListView) rows.get(0).getParent();
        list.performItemClick(rows.get(0), list.getPositionForView(rows.get(0)), 0);
        Intent open = shadowOf(contacts).getNextStartedActivity();
        // The started intent names no class, so the package manager resolves which activity
        // handles it.
        ComponentName target = open.resolveActivity(contacts.getPackageManager());
        assertEquals(ConcatTalkActivity.class.getName(), target.getClassName());
        // The resolved component is set so the talk screen can be launched directly.
        Activity talk = Harness.launch(open.setComponent(target));
        assertTrue(Harness.showsOnceLaidOut(talk, "娜娜"));

        EditText input = Harness.find(talk.getWindow().getDecorView(), EditText.class);
        input.setText("明天几点上班？");
        ArrayList<View> send = new ArrayList<>();
        talk.getWindow().getDecorView().findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        Harness.idle(100);
        assertTrue(Harness.showsOnceLaidOut(talk, "明天几点上班？"));
        Conversation c = RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "2", null);
        // The sent text must be the last one stored in the conversation with contact 2, not only
        // shown on screen.
        assertEquals("明天几点上班？", c.getTexts().get(c.getTexts().size() - 1).content);
    }

    @Test
    public void talkPageOfTheMessagesTabNamesItsContacts() {
        store.update("users", u -> Store.same(2, u.get("accountId")), Collections.singletonMap("avatar", "http://127.0.0.1/2.png"));
        Harness.login("13800138000");
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "2", null);
        Activity main = messagesTab();
        ((ViewPager) main.findViewById(R.id.vp_main_message)).setCurrentItem(1);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(main, "娜娜"));
    }

    @Test
    public void anOpenedPushLeadsToItsTargetOrTheMessagesTab() {
        Harness.idle(10);
        // An interviewId opens the enrollment detail, while recruitId and companyId open the share
        // page with a web URL.
        assertEquals(EnrollDetailActivity.class.getName(), openPush("{\"interviewId\":\"7\"}").getComponent().getClassName());
        Intent job = openPush("{\"recruitId\":\"3\"}");
        assertEquals(ShareWebDetailActivity.class.getName(), job.getComponent().getClassName());
        assertTrue(job.getStringExtra("url").endsWith("3"));
        Intent company = openPush("{\"companyId\":\"2\"}");
        assertEquals(ShareWebDetailActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(ApiUrls.webCompanyUrl + "2", company.getStringExtra("url"));
        // An extra that is not JSON falls back to the messages tab of the main screen.
        Intent other = openPush("not json");
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(4, other.getIntExtra("tab", -1));
    }

    // ---- helpers ----

    private static Intent openPush(String extra) {
        Application app = LLApplication.getInstance();
        // The package and category match the app's own receiver, so the broadcast reaches it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        Harness.idle(10);
        // The receiver starts its activity from the application, so the intent is read from the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Activity messagesTab() {
        // Tab 3 is opened first, and then the message entry switches it to the messages page.
        Activity main = Harness.launch(new Intent(LLApplication.getInstance(), MainActivity.class).putExtra("tab", 3));
        main.findViewById(R.id.tv_mine_message).performClick();
        return main;
    }
}
