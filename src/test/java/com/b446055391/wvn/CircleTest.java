/*
 * Robolectric tests of the circle screens: the topic list and search, a topic's replies, votes and
 * follow, the expert list and pages, asking an expert with photos, a user's page and reports. Each
 * test starts a fresh server, drives screens through Harness (login, launch, type, follow) and
 * checks both what is shown and the rows written to the Store. Screens load their data from the
 * server, so most steps wait for a known text before acting. The helpers open a topic and wait for
 * one of its replies, search through the keyboard action, and walk to the ask screen through the
 * list and an expert's page.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.activity.AddTopicActivity;
import com.b446055391.wvn.activity.ExpertListActivity;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.ReportActivity;
import com.b446055391.wvn.activity.SearchCircleActivity;
import com.b446055391.wvn.activity.TopicDetailActivity;
import com.b446055391.wvn.activity.TopicListActivity;
import com.b446055391.wvn.activity.UserCenterActivity;
import com.b446055391.wvn.activity.UserExpertActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.CircleExpertBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class CircleTest {

    private Store store;

    @Before
    public void setUp() {
        store = Harness.startServer().getStore();
    }

    // ---- topic list, search, the list's experts and users

    @Test
    public void topicListShowsTopicsWithRepliesExpertsAndUsersAndSearchesTitles() throws Exception {
        Activity list = Harness.open(TopicListActivity.class);
        // The list waits until topics, the expert header and the user header have all loaded.
        Harness.waitFor(() -> Harness.shows(list, "试用期工资怎么算") && Harness.shows(list, "陈医生") && Harness.shows(list, "精英好友"));
        // A topic's row shows its latest reply as author name, full-width colon, then text.
        assertTrue(Harness.shows(list, "王律师：还不能低于当地最低工资标准"));
        assertTrue(Harness.shows(list, "夜班补贴有没有"));

        Thread.sleep(600);
        search(list, "夜班");
        Harness.waitFor(() -> !Harness.shows(list, "试用期工资怎么算"));
        assertTrue(Harness.shows(list, "夜班补贴有没有"));

        Thread.sleep(600);
        search(list, "没有这样的问题");
        // A search with no match empties the list and shows a toast.
        Harness.waitFor(() -> "查询数据为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Harness.shows(list, "夜班补贴有没有"));
    }

    @Test
    public void searchScreenFindsTopicsKeepsHistoryAndSaysWhenNothingMatches() {
        Activity search = Harness.open(SearchCircleActivity.class);
        Harness.type(search, R.id.et_search, "工资");
        search.findViewById(R.id.rl_actionbar_search).performClick();
        Harness.waitFor(() -> Harness.shows(search, "试用期工资怎么算"));
        assertFalse(Harness.shows(search, "周末去哪里玩"));

        Harness.type(search, R.id.et_search, "火星");
        search.findViewById(R.id.rl_actionbar_search).performClick();
        Harness.waitFor(() -> "未查到对应数据".equals(ShadowToast.getTextOfLatestToast()));
        // The first query stays in the history even though the second found nothing; clearing
        // writes an empty JSON array under circle_history.
        assertTrue(Harness.shows(search, "工资"));
        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals("[]", PrefsHelper.getString(search, "circle_history", ""));
    }

    // ---- topic detail: replies, votes, follow

    @Test
    public void detailAddsAReplyAndVotesOnReplies() {
        Harness.login("13800138000");
        Activity detail = openDetail(1);
        // An empty reply is refused on the screen.
        detail.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        Harness.type(detail, R.id.et_comment, "加班费要另外算");
        detail.findViewById(R.id.btn_commit).performClick();
        Harness.waitFor(() -> Harness.findContaining(detail.findViewById(R.id.recyclerview), "加班费要另外算") != null);
        assertEquals("", ((EditText) detail.findViewById(R.id.et_comment)).getText().toString());
        Map<String, Object> reply = store.findOne("bbsReplies", "content", "加班费要另外算");
        assertEquals("13800138000", reply.get("account"));
        // Topic 1 has two seeded replies (see the logged-out test), so posting one makes
        // replyCount 3.
        assertEquals(3L, Store.asLong(store.findOne("bbsTopics", "id", 1).get("replyCount"), 0));

        // The row holding the second reply, so its like and down buttons are clicked in place.
        View second = Harness.rowOf(Harness.findContaining(detail, "还不能低于当地最低工资标准"));
        second.findViewById(R.id.tv_like).performClick();
        Harness.waitFor(() -> Store.asLong(store.findOne("bbsReplies", "id", 2).get("up"), 0) == 1);
        Harness.waitFor(() -> "1".equals(((TextView) second.findViewById(R.id.tv_like)).getText().toString()));
        second.findViewById(R.id.tv_like).performClick();
        // A second like on the same reply is refused by the server.
        Harness.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        second.findViewById(R.id.tv_down).performClick();
        Harness.waitFor(() -> Store.asLong(store.findOne("bbsReplies", "id", 2).get("down"), 0) == 1);
        // Voting down after voting up moves the vote: up goes back to 0 while down becomes 1.
        assertEquals(0L, Store.asLong(store.findOne("bbsReplies", "id", 2).get("up"), -1));
    }

    @Test
    public void detailRepliesOnlyWhenLoggedIn() {
        // Logged out, sending a reply opens the login screen and adds no row.
        LLApplication.getInstance().setIsLogin(false);
        Activity detail = openDetail(1);
        Harness.type(detail, R.id.et_comment, "游客的回答");
        detail.findViewById(R.id.btn_commit).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, store.count("bbsReplies", r -> Store.same(r.get("topicId"), 1)));
    }

    @Test
    public void detailFollowsAndUnfollowsTheTopic() {
        Harness.login("13800138000");
        Activity detail = openDetail(2);
        View follow = detail.findViewById(R.id.iv_actionbar_right_1);
        assertTrue(follow.isShown());
        follow.performClick();
        // The icon's selected state follows the focus row on the server.
        Harness.waitFor(follow::isSelected);
        assertEquals(1, store.count("bbsFocus", f -> Store.same(f.get("topicId"), 2) && Store.same(f.get("account"), "13800138000")));
        assertEquals(1L, Store.asLong(store.findOne("bbsTopics", "id", 2).get("focusCount"), 0));
        follow.performClick();
        Harness.waitFor(() -> !follow.isSelected());
        // The whole table is empty again, as no other focus rows are seeded here.
        assertEquals(0, store.table("bbsFocus").size());
    }

    // ---- experts: the list, an expert's page, asking the expert with a photo

    @Test
    public void askAnExpertFromTheirPageWithAPhoto() throws Exception {
        Activity ask = askTheAdviser();
        assertTrue(ask instanceof AddTopicActivity);
        // Reached from an expert's page, the ask screen presets its type field.
        assertEquals("工作求助", ((EditText) ask.findViewById(R.id.et_type)).getText().toString());

        Harness.type(ask, R.id.et_name, "问");
        Harness.type(ask, R.id.et_content, "加班费怎么算才合理呢大家");
        ask.findViewById(R.id.btn_commit).performClick();
        // The one-character title is refused before the content is checked, though that content is
        // already long enough.
        assertEquals("请填写两个字以上的标题", ShadowToast.getTextOfLatestToast());
        Harness.type(ask, R.id.et_name, "加班费");
        Harness.type(ask, R.id.et_content, "加班费怎么算");
        Thread.sleep(1100);
        ask.findViewById(R.id.btn_commit).performClick();
        // 加班费怎么算 has six characters, fewer than twelve; the later 加班费怎么算才合理呢大家 has exactly twelve
        // and passes.
        assertEquals("请填写问题描述（12字以上）", ShadowToast.getTextOfLatestToast());
        // Refused submits post nothing: the table still holds only its three seeded topics.
        assertEquals(3, store.table("bbsTopics").size());

        ask.findViewById(R.id.iv_circle_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(ask).getNextStartedActivityForResult();
        File photo = new File(ask.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picker returns the chosen file paths under selectItems.
        shadowOf(ask).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));

        Harness.type(ask, R.id.et_content, "加班费怎么算才合理呢大家");
        Thread.sleep(1100);
        ask.findViewById(R.id.btn_commit).performClick();
        // Asking from an expert's page also writes a call row that links the new topic to the
        // expert's account.
        Harness.waitFor(() -> store.table("bbsCalls").size() == 1);
        Map<String, Object> topic = store.findOne("bbsTopics", "title", "加班费");
        assertEquals("小张", topic.get("authorNickName"));
        assertEquals(2L, Store.asLong(topic.get("askExpertId"), 0));
        // The stored picture is a server path under /files/, so the photo was uploaded before
        // posting.
        assertTrue(String.valueOf(topic.get("pictures")).contains("/files/"));
        assertEquals(topic.get("id"), store.table("bbsCalls").get(0).get("topicId"));
        assertEquals(2L, Store.asLong(store.table("bbsCalls").get(0).get("callAccountId"), 0));
        // The ask screen closes after a delay, so the clock is moved on while waiting.
        Harness.waitFor(() -> { Harness.idle(1000); return ask.isFinishing(); });
    }

    @Test
    public void aPictureTakenOutAfterTheUploadIsLeftOutAndTheOtherIsPosted() throws Exception {
        Activity ask = askTheAdviser();
        Harness.type(ask, R.id.et_name, "夜班补贴");
        Harness.type(ask, R.id.et_content, "夜班补贴一般每天发多少钱呢");

        // two photos are picked and sent while the user writes; then one is taken out again
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File photo = new File(ask.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
            }
            paths.add(photo.getPath());
        }
        ask.findViewById(R.id.iv_circle_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(ask).getNextStartedActivityForResult();
        shadowOf(ask).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));
        // Uploads start as soon as photos are picked; the screen's uploadedUrls map holds one
        // entry per finished upload.
        Harness.await(() -> ((Map<?, ?>) Harness.field(ask, "uploadedUrls")).size() == 2);
        ask.findViewById(R.id.iv_circle_picture).performClick();
        picker = shadowOf(ask).getNextStartedActivityForResult();
        // The second pick returns only the first photo, taking the other out after its upload
        // finished.
        paths.remove(1);
        shadowOf(ask).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));

        ask.findViewById(R.id.btn_commit).performClick();
        Harness.waitFor(() -> store.findOne("bbsTopics", "title", "夜班补贴") != null);
        String pictures = String.valueOf(store.findOne("bbsTopics", "title", "夜班补贴").get("pictures"));
        assertTrue(pictures, pictures.contains("/files/"));
        // The test reads a newline in pictures as a second entry, so none means only the kept
        // photo was posted.
        assertFalse(pictures, pictures.contains("\n"));
    }

    @Test
    public void expertListBrowsesAllExpertsAndPicksOnlyOnesNotYetInvited() {
        Harness.login("13800138000");
        Activity list = Harness.open(TopicListActivity.class);
        Harness.waitFor(() -> Harness.shows(list, "招聘顾问"));
        // The more link in the list's expert header opens the full expert list.
        list.findViewById(R.id.tv_expert_more).performClick();
        Activity all = Harness.follow(list);
        assertTrue(all instanceof ExpertListActivity);
        Harness.waitFor(() -> Harness.shows(all, "陈医生") && Harness.shows(all, "王律师"));
        Harness.rowOf(Harness.findContaining(all, "陈医生")).performClick();
        Activity chen = Harness.follow(all);
        assertTrue(chen instanceof UserExpertActivity);
        Harness.waitFor(() -> Harness.shows(chen, "离线") && Harness.shows(chen, "职业病防护"));

        // In pick mode, atExpert lists the experts already invited: picking one of them only shows
        // a toast, while picking another finishes with that expert in the result under ety.
        Activity pick = Harness.launch(Harness.intent(ExpertListActivity.class).putExtra("sectionId", 1)
                .putExtra("atExpert", "{\"list\":[{\"accountId\":101,\"name\":\"王律师\"}]}"));
        Harness.waitFor(() -> Harness.shows(pick, "娜娜"));
        assertFalse(Harness.shows(pick, "陈医生"));
        Harness.rowOf(Harness.findContaining(pick, "王律师")).performClick();
        assertEquals("已邀请该专家", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        Harness.rowOf(Harness.findContaining(pick, "娜娜")).performClick();
        assertTrue(pick.isFinishing());
        assertEquals("娜娜", ((CircleExpertBean) shadowOf(pick).getResultIntent().getSerializableExtra("ety")).getName());
    }

    @Test
    public void expertPageShowsWhetherTheExpertIsOnlineAndRefusesChattingWithOneself() {
        Harness.login("13800138000");
        // Logged in as a different account, the page shows the expert in nana() offline.
        Activity expert = Harness.launch(Harness.intent(UserExpertActivity.class).putExtra("ety", nana()));
        Harness.waitFor(() -> Harness.shows(expert, "离线"));
        assertTrue(Harness.shows(expert, "蓝海人力"));

        // Logged in as nana()'s own account, the expert shows online and chatting with oneself is
        // refused.
        Harness.login("13900139000");
        Activity again = Harness.launch(Harness.intent(UserExpertActivity.class).putExtra("ety", nana()));
        Harness.waitFor(() -> Harness.shows(again, "在线"));
        again.findViewById(R.id.ll_talk).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
    }

    // ---- a user's page, from the topic list

    @Test
    public void recommendedUserOpensTheirPageWithCountedLists() {
        // Seeds a follow by that account on topic 2, which the user page counts under 关注.
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("account", "13900139000");
        f.put("topicId", 2);
        store.insert("bbsFocus", f);
        Activity list = Harness.open(TopicListActivity.class);
        Harness.waitFor(() -> Harness.shows(list, "精英好友"));
        Harness.rowOf(Harness.findContaining(list.findViewById(R.id.head_topuser_recyclerview), "娜娜")).performClick();
        Activity user = Harness.follow(list);
        assertTrue(user instanceof UserCenterActivity);
        // The page's tabs carry the count of each list in brackets.
        Harness.waitFor(() -> Harness.shows(user, "提问(2)") && Harness.shows(user, "回答(1)") && Harness.shows(user, "关注(1)"));
        assertTrue(Harness.shows(user, "周末去哪里玩"));
    }

    // ---- reports

    @Test
    public void reportsATopicAndAReplyOnce() {
        Harness.login("13800138000");
        // A topic is reported through the topicId extra; the reasons load from the server.
        Activity report = Harness.launch(Harness.intent(ReportActivity.class).putExtra("topicId", 1));
        Harness.waitFor(() -> Harness.shows(report, "人身攻击"));
        Harness.rowOf(Harness.findContaining(report, "人身攻击")).performClick();
        Harness.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> row = store.table("bbsReports").get(0);
        assertEquals(1L, Store.asLong(row.get("topicId"), 0));
        // The row keeps both the class id and the text of the reason chosen.
        assertEquals(3L, Store.asLong(row.get("classId"), 0));
        assertEquals("人身攻击", row.get("reason"));

        Activity again = Harness.launch(Harness.intent(ReportActivity.class).putExtra("topicId", 1));
        Harness.waitFor(() -> Harness.shows(again, "其他"));
        Harness.rowOf(Harness.findContaining(again, "其他")).performClick();
        // A second report on the same topic is refused, and the screen stays open.
        Harness.waitFor(() -> "您已举报过该主题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // A reply is reported through replyId, separately from reports on its topic.
        Activity reply = Harness.launch(Harness.intent(ReportActivity.class).putExtra("replyId", 2));
        Harness.waitFor(() -> Harness.shows(reply, "其他"));
        Harness.rowOf(Harness.findContaining(reply, "其他")).performClick();
        Harness.waitFor(() -> store.table("bbsReports").size() == 2);
        assertEquals(2L, Store.asLong(store.table("bbsReports").get(1).get("replyId"), 0));
    }

    // ---- helpers

    private static CircleExpertBean nana() {
        // The expert passed as ety; its account is the one the online test logs in with.
        CircleExpertBean e = new CircleExpertBean();
        e.setAccountId(2);
        e.setAccount("13900139000");
        e.setName("娜娜");
        e.setCompany("蓝海人力");
        e.setAvatar("");
        return e;
    }

    private Activity openDetail(int id) {
        Activity detail = Harness.launch(Harness.intent(TopicDetailActivity.class).putExtra("id", id));
        // Waits for a reply text seeded on topic 1, or on topic 2 for any other id.
        Harness.waitFor(() -> Harness.shows(detail, id == 1 ? "还不能低于当地最低工资标准" : "我们厂每晚补贴二十元"));
        return detail;
    }

    private static void search(Activity activity, String words) {
        EditText edit = activity.findViewById(R.id.et_search);
        edit.setText(words);
        // Sends the keyboard's search action, which starts the search as a tap on the keyboard
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The ask screen as the user reaches it: the circle's list, the expert 招聘顾问's page, then 提问. */
    private static Activity askTheAdviser() {
        Harness.login("13800138000");
        Activity list = Harness.open(TopicListActivity.class);
        Harness.waitFor(() -> Harness.shows(list, "招聘顾问"));
        // Looks only in the expert header, so the same text elsewhere in the list is not matched.
        Harness.rowOf(Harness.findContaining(list.findViewById(R.id.head_expert_recyclerview), "招聘顾问")).performClick();
        Activity expert = Harness.follow(list);
        assertTrue(expert instanceof UserExpertActivity);
        expert.findViewById(R.id.ll_ask).performClick();
        // The screen opened by the expert page's ask button.
        return Harness.follow(expert);
    }
}
