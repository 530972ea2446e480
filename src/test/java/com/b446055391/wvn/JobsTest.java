/*
 * Drives the job screens of the app under Robolectric against a local API server that each test
 * starts, and checks them through the views that appear. Tests open activities, wait for
 * asynchronous loads to settle, click by text or id, and launch by hand each screen that a click
 * starts, handing results back to the caller when it expects them. Some tests also read or change
 * the server's store directly to check what the app sent. The helpers at the end count list rows
 * and banner pictures, show the job tab, and pick a city.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.activity.CollectActivity;
import com.b446055391.wvn.activity.JobDetailActivity;
import com.b446055391.wvn.activity.JobWebDetailActivity;
import com.b446055391.wvn.activity.JumpActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.PhotoActivity;
import com.b446055391.wvn.activity.SearchJobActivity;
import com.b446055391.wvn.activity.SelectCityActivity;
import com.b446055391.wvn.activity.SelectFilterActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import apiserver.Store;

/**
 * The very tall screen lets rows further down a list be laid out at once, so text lookups over the
 * window can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class JobsTest {
    /**
     * Replaced before every test, so each test sees the server's records as freshly started; tests
     * read it to check what the app wrote.
     */
    private Store store;

    @Before
    public void setUp() {
        // A fresh server for each test keeps records written by one test, such as favourites, out
        // of the next.
        store = Harness.startServer().getStore();
    }

    // ---- home tab: ads, job types, the job list ----

    @Test
    public void homeTabShowsJobsJobTypesAndBanners() {
        Activity main = Harness.open(MainActivity.class);
        RecyclerView jobs = main.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so the count is awaited rather than asserted; 6 is the
        // number of jobs the server lists with no filter or city.
        Harness.waitFor(() -> rows(jobs) == 6);
        String text = Harness.visibleText(main);
        assertTrue(text, text.contains("数控车床技工"));
        RecyclerView types = main.findViewById(R.id.head_recyclerview);
        Harness.waitFor(() -> rows(types) == 4);
        assertTrue(Harness.visibleText(main).contains("名企专区"));
        assertTrue(Harness.visibleText(main).contains("招聘会"));
        // the banner's picture, as the server serves it
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_viewpager)).getChildAt(0);
        // The first child of the banner view is itself a container whose first child is an
        // ImageView; the wait lasts until its picture has been fetched and set.
        Harness.waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
    }

    // ---- filter: the list follows the chosen salary ----

    @Test
    public void filterBySalaryNarrowsTheHomeList() {
        Activity main = Harness.open(MainActivity.class);
        RecyclerView jobs = main.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rows(jobs) == 6);
        main.findViewById(R.id.tv_filter).performClick();
        // The shadow only records a started activity, so the test takes the intent, launches the
        // filter screen itself and later hands the result back.
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectFilterActivity.class.getName(), sent.getComponent().getClassName());
        Activity filter = Harness.launch(sent);
        Harness.waitFor(() -> Harness.find(filter.getWindow().getDecorView(), "8000以上") != null);
        Harness.click(filter, "8000以上");
        filter.findViewById(R.id.btn_ok).performClick();
        assertTrue(filter.isFinishing());
        // Delivers the filter's own result intent to the main screen, as the system would when the
        // filter finishes.
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Of the six served jobs, only one falls into the highest salary band.
        Harness.waitFor(() -> rows(jobs) == 1);
        assertTrue(Harness.visibleText(main).contains("数控车床技工"));
    }

    // ---- location and city ----

    @Test
    public void locatedCityNarrowsTheHomeList() {
        // Granted before the main screen opens, so it may use location from the start.
        shadowOf(LLApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Harness.open(MainActivity.class);
        RecyclerView jobs = main.findViewById(R.id.recyclerview);
        // Gives the location lookup time to run before the wait for its city starts.
        Harness.idle(600);
        Harness.waitFor(() -> "深圳市".equals(Harness.text(main, R.id.tv_action_localtion)) && rows(jobs) == 2);
        assertNotNull(Harness.find(jobs, "质检员"));
    }

    @Test
    public void changingProvinceListsTheProvincesThenItsCities() {
        Activity city = Harness.open(SelectCityActivity.class);
        city.findViewById(R.id.tv_change_province).performClick();
        Harness.waitFor(() -> Harness.find(city.findViewById(R.id.provice_recyclerview), "江苏省") != null);
        Harness.click(city, "江苏省");
        Harness.waitFor(() -> Harness.find(city.findViewById(R.id.city_recyclerview), "苏州市") != null);
    }

    @Test
    public void chosenHotCityNarrowsTheHomeList() {
        Activity main = Harness.open(MainActivity.class);
        RecyclerView jobs = main.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rows(jobs) == 6);
        main.findViewById(R.id.actionbar_localtion).performClick();
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity city = Harness.launch(sent);
        Harness.waitFor(() -> Harness.find(city.findViewById(R.id.hotcity_recyclerview), "东莞市") != null);
        Harness.click(city, "东莞市");
        assertTrue(city.isFinishing());
        // No data intent is passed, yet the chosen city still shows afterwards, so the choice does
        // not travel in the result.
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        Harness.waitFor(() -> "东莞市".equals(Harness.text(main, R.id.tv_action_localtion)) && rows(jobs) == 2);
        assertNotNull(Harness.find(jobs, "冲压操作工"));
    }

    // ---- job types and companies of a special ----

    @Test
    public void jobTypeOfTheHomeGridListsItsJobs() {
        Activity main = Harness.open(MainActivity.class);
        Harness.waitFor(() -> Harness.find(main.findViewById(R.id.head_recyclerview), "高薪岗位") != null);
        Harness.click(main, "高薪岗位");
        // Opens the screen that the click started and returns it, so the test can go on inside it.
        Activity list = Harness.follow(main);
        RecyclerView jobs = list.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rows(jobs) == 2);
        assertTrue(Harness.visibleText(list).contains("高薪岗位"));
        assertNotNull(Harness.find(jobs, "数控车床技工"));
        assertNotNull(Harness.find(jobs, "质检员"));
    }

    @Test
    public void companySpecialOfTheHomeGridListsItsCompanies() {
        Activity main = Harness.open(MainActivity.class);
        Harness.waitFor(() -> Harness.find(main.findViewById(R.id.head_recyclerview), "名企专区") != null);
        Harness.click(main, "名企专区");
        Activity list = Harness.follow(main);
        RecyclerView companies = list.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rows(companies) == 2);
        assertNotNull(Harness.find(companies, "苏州明辉精密机械有限公司"));
    }

    // ---- search with hot words and history ----

    @Test
    public void hotWordSearchesItsJobs() {
        Activity main = Harness.open(MainActivity.class);
        main.findViewById(R.id.tv_search).performClick();
        Activity search = Harness.follow(main);
        Harness.waitFor(() -> Harness.find(search.findViewById(R.id.recyclerview_hot), "电子厂普工") != null);
        Harness.click(search, "电子厂普工");
        RecyclerView result = search.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rows(result) == 1);
        assertNotNull(Harness.find(result, "电子厂普工"));
        assertEquals("电子厂普工", Harness.text(search, R.id.et_search));
    }

    @Test
    public void typedSearchWithoutMatchShowsTheEmptyTipAndHistory() {
        Activity search = Harness.open(SearchJobActivity.class);
        RecyclerView result = search.findViewById(R.id.recyclerview);
        ((EditText) search.findViewById(R.id.et_search)).setText("质检");
        // The search is run by tapping the search bar area, not by an IME action.
        search.findViewById(R.id.rl_actionbar_search).performClick();
        Harness.waitFor(() -> rows(result) == 1);
        assertNotNull(Harness.find(result, "质检员"));

        ((EditText) search.findViewById(R.id.et_search)).setText("厨师");
        search.findViewById(R.id.rl_actionbar_search).performClick();
        Harness.waitFor(() -> Harness.visibleText(search).contains("搜索不到相关结果"));
        // The empty tip replaces the earlier result, so the list must also have dropped the 质检
        // match.
        assertEquals(0, rows(result));
        View history = search.findViewById(R.id.recyclerview_history);
        // Both the matching and the unmatched word stay in the history.
        assertNotNull(Harness.find(history, "厨师"));
        assertNotNull(Harness.find(history, "质检"));
    }

    // ---- favourites ----

    @Test
    public void collectedJobIsListedAndCanBeRemoved() {
        Harness.login("13800138000");
        // The user's id lets the count below select only this account's favourites.
        Object userId = store.findOne("users", "account", "13800138000").get("id");
        Activity detail = Harness.launch(new Intent(LLApplication.getInstance(), JobWebDetailActivity.class).putExtra("id", 2));
        View collect = detail.findViewById(R.id.iv_actionbar_right_1);
        collect.performClick();
        Harness.waitFor(() -> collect.isSelected() && store.count("collects", c -> Store.same(c.get("userId"), userId)) == 1);
        Map<String, Object> record = store.findOne("collects", "relationId", 2);
        // Status 1 marks an active favourite; the delete below is expected to move it to 2.
        assertEquals(1L, Store.asLong(record.get("status"), 0));

        Activity collects = Harness.open(CollectActivity.class);
        RecyclerView jobs = collects.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> Harness.find(jobs, "质检员") != null);
        Harness.click(collects, "删除");
        // Status 2 is awaited on the server before the row is expected to leave the list.
        Harness.waitFor(() -> Store.asLong(record.get("status"), 0) == 2);
        Harness.waitFor(() -> rows(jobs) == 0);
    }

    @Test
    public void collectingWithoutLoginSendsNothing() {
        Activity detail = Harness.launch(new Intent(LLApplication.getInstance(), JobWebDetailActivity.class).putExtra("id", 2));
        View collect = detail.findViewById(R.id.iv_actionbar_right_1);
        collect.performClick();
        Harness.idle(500);
        assertFalse(collect.isSelected());
        // The predicate accepts every record, so this counts all favourites of every user.
        assertEquals(0, store.count("collects", c -> true));
    }

    // ---- a link opens the main screen, then its target ----

    @Test
    public void jobLinkOpensMainThenTheJob() {
        Activity jump = Harness.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wvn://jump?recId=3"),
                LLApplication.getInstance(), JumpActivity.class));
        Harness.waitFor(() -> jump.isFinishing());
        // The started screens are read back last first: the job, then the main screen under it.
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertTrue(next.getStringExtra("url").endsWith("recId=3"));
        Intent first = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
    }

    // ---- photos ----

    @Test
    public void photoViewerOpensAtTheGivenPicture() {
        JobDetailBean bean = new JobDetailBean();
        bean.setImg(Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
        Activity photo = Harness.launch(new Intent(LLApplication.getInstance(), PhotoActivity.class)
                .putExtra("bean", bean).putExtra("position", 1));
        // Position 1 is zero-based, so the counter reads 2 of 3 pictures.
        assertTrue(Harness.visibleText(photo).contains("2/3"));
    }

    // ---- job list tab (posts to the job page's address) and the job detail it opens ----

    @Test
    public void jobListTabShowsJobsAndOpensTheirDetail() {
        // The tab extra opens the main screen directly on its job list tab.
        Activity main = Harness.launch(new Intent(LLApplication.getInstance(), MainActivity.class).putExtra("tab", 1));
        RecyclerView jobs = main.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rows(jobs) == 6);
        assertNotNull(Harness.find(jobs, "装配普工"));
        assertNotNull(Harness.find(jobs, "苏州明辉精密机械有限公司"));
        Harness.click(main, "装配普工");
        Activity detail = Harness.follow(main);
        assertTrue(detail instanceof JobDetailActivity);
        // The loading cover is hidden once the detail has loaded.
        Harness.waitFor(() -> detail.findViewById(R.id.rl_load).getVisibility() == View.GONE);

        // Id 99 is not a served job: the app shows a toast and leaves the loading cover in place.
        Activity unknown = Harness.launch(new Intent(LLApplication.getInstance(), JobDetailActivity.class).putExtra("id", 99));
        Harness.waitFor(() -> "岗位不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.rl_load).getVisibility());
    }

    @Test
    public void jobTabTakesPhoneFiltersAndBannerFromItsHomeInfoAndListsEachPickedCity() {
        Activity main = Harness.open(MainActivity.class);
        Harness.waitFor(() -> banners(main) > 0);
        View tab = jobTab(main);
        // The phone number arrives with the tab's home info, so the click is repeated until the
        // dial intent carries it; each try takes the next started intent off the shadow.
        Harness.waitFor(() -> {
            tab.findViewById(R.id.actionbar_call).performClick();
            return "tel:400-800-1234".equals(shadowOf(main).getNextStartedActivity().getDataString());
        });
        RecyclerView jobs = tab.findViewById(R.id.recyclerview);
        tab.findViewById(R.id.rl_filter_2).performClick();
        // The gender filter opens as a popup, which the application shadow records as its latest
        // popup window.
        View popup = shadowOf(LLApplication.getInstance()).getLatestPopupWindow().getContentView();
        Harness.waitFor(() -> Harness.find(popup, "女") != null);
        Harness.find(popup, "女").performClick();
        // With 女 chosen, four of the six jobs remain, and the stamping job is not among them.
        Harness.waitFor(() -> rows(jobs) == 4);
        assertNull(Harness.find(jobs, "冲压操作工"));
        // its own banner holds the served ad; a picked city shows and lists its jobs
        assertEquals(1, banners(tab));
        pickCity(main, tab, "深圳市");
        // Each picked city replaces the last one: Shenzhen gives two jobs, then Dongguan gives
        // one.
        Harness.waitFor(() -> rows(jobs) == 2 && Harness.find(jobs, "质检员") != null);
        pickCity(main, tab, "东莞市");
        Harness.waitFor(() -> rows(jobs) == 1 && Harness.find(jobs, "仓库管理员") != null);

        // the next start, offline: the home tab's and the job tab's banners come from their caches
        Harness.server().stop();
        // A new main screen opened after the server stops can only get its banners from what the
        // earlier run stored.
        Activity again = Harness.open(MainActivity.class);
        assertTrue(banners(again) > 0);
        assertEquals(1, banners(jobTab(again)));
    }

    @Test
    public void jobDetailFavouriteCollectsThenUncollects() {
        Harness.login("13800138000");
        // The job detail screen also has a favourite button, which this test uses to collect and
        // then uncollect.
        Activity detail = Harness.launch(new Intent(LLApplication.getInstance(), JobDetailActivity.class).putExtra("id", 2));
        Harness.waitFor(() -> detail.findViewById(R.id.rl_load).getVisibility() == View.GONE);
        detail.findViewById(R.id.iv_actionbar_right_1).performClick();
        // The toast confirms the request finished before the store is read.
        Harness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> record = store.findOne("collects", "relationId", 2);
        assertEquals(1L, Store.asLong(record.get("status"), 0));
        detail.findViewById(R.id.iv_actionbar_right_1).performClick();
        Harness.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap uncollects the same record and sets it to 2, with no new record.
        assertEquals(2L, Store.asLong(record.get("status"), 0));
    }

    // ---- helpers ----

    /** Pictures of the home tab's top banner. */
    /** Shows the 职位 tab and gives its view. */
    private static View jobTab(Activity main) {
        // The idle lets the fragment switch run; the tab is then the first HomeFragment the
        // manager holds, and get() throws if none is attached.
        main.findViewById(R.id.tv_main_tab1).performClick();
        Harness.idle(10);
        return ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
    }

    /**
     * Runs the hot city flow for the job tab: launches the city screen the tab started, taps the
     * name, returns RESULT_OK with no data and waits until the tab's location label shows that
     * name.
     */
    private static void pickCity(Activity main, View tab, String name) {
        tab.findViewById(R.id.actionbar_localtion).performClick();
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity city = Harness.launch(sent);
        Harness.waitFor(() -> Harness.find(city.findViewById(R.id.hotcity_recyclerview), name) != null);
        Harness.click(city, name);
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        Harness.waitFor(() -> name.equals(((TextView) tab.findViewById(R.id.tv_action_localtion)).getText().toString()));
    }

    /** The pictures of the first banner in the screen. */
    static int banners(Activity screen) {
        // Counts over the whole window, so the first banner in tree order is the one counted.
        return banners(screen.getWindow().getDecorView());
    }

    /** The pictures of the first banner under the view. */
    static int banners(View root) {
        Harness.idle(10);
        // The banner id names a container whose first child is the ViewPager; a pager with no
        // adapter yet counts as 0 pictures.
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner_viewpager)).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** Rows the list has laid out (its header and footer views not counted). */
    static int rows(RecyclerView list) {
        // The idle lets posted loads land before counting; a list with no adapter gives 0.
        Harness.idle(10);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int count = 0;
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Items with a negative view type are skipped, since the header and footer are taken
            // to use negative types; for example, types [-1, 0, 0, 0, 0, 0, 0, -2] give 6.
            if (adapter.getItemViewType(i) >= 0) {
                count++;
            }
        }
        return count;
    }
}
