/*
 * Lets the user pick one salary, up to maxSelectCount posts and up to maxSelectCount job labels,
 * then returns them in a FilterSelectBean under the "ety" extra. onCreate restores any earlier
 * selection from the incoming intent and then fires three dictionary requests through
 * JsonArrayCallback. Each response lands in onJsonArrayLoaded, which refills the matching list and
 * re-marks the restored choices on its DictAdapter. Post picks live in three stores that every
 * change updates together: selectedPosts (pick order), selectedPostMap (by sn) and the adapter's
 * selected positions. A round trip to SearchPostActivity can return posts outside the loaded page,
 * and mergePosts appends those to postList.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.DictAdapter;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectFilterActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener{
    private RecyclerViewWrap salaryRecycler;
    private RecyclerViewWrap postRecycler;
    private RecyclerViewWrap jobLabelRecycler;

    private DictAdapter salaryAdapter;
    private DictAdapter postAdapter;
    private DictAdapter jobLabelAdapter;

    /**
     * The three backing lists are handed by reference to their adapters in initView, so they are
     * always refilled with clear/addAll and never replaced.
     */
    private List<DictPostBean> salaryList = new ArrayList<>();
    private List<DictPostBean> postList = new ArrayList<>();
    private List<DictPostBean> jobLabelList = new ArrayList<>();

    //selected posts, in the order they were picked
    private List<DictPostBean> selectedPosts = new ArrayList<>();
    //selected posts keyed by sn
    Map<String, DictPostBean> selectedPostMap;
    //selected job labels keyed by sn
    private Map<String, DictPostBean> selectedJobLabels = new HashMap<>();

    /**
     * Returned on OK. initData swaps in the caller's bean when one is passed, so the salary choice
     * and both lists are written back into that same instance.
     */
    private FilterSelectBean filterSelect = new FilterSelectBean();

    private JsonArrayCallback jobLabelLoader;
    private JsonArrayCallback salaryLoader;
    private JsonArrayCallback postLoader;

    /**
     * Request codes passed to JsonArrayCallback.request and checked in getRequestUrl,
     * getRequestParams and onJsonArrayLoaded to tell the three loads apart.
     */
    private final int postListId = 812;
    private final int jobLabelListId = 813;
    private final int salaryListId = 814;

    private SelectListener postClickListener;
    private SelectListener salaryClickListener;
    private SelectListener jobLabelClickListener;

    private int maxSelectCount = 3;//maximum number of posts or job labels that can be selected

    public SelectFilterActivity() {
        selectedPostMap = new HashMap<>();
    }

    /**
     * Request code for the SearchPostActivity launch, matched in onActivityResult.
     */
    private final int requestPostsCode = 934;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_filter);

        initActionbar();
        setTitleText("筛选");
        // initView must run first because it creates the adapters. initData runs before the loads
        // so the restored selections are already present when the responses are handled.
        initView();
        initData();
        loadJobLabelOptions();
        loadPostOptions();
        loadSalaryOptions();
    }

    private void initData() {
        if (getIntent().getSerializableExtra("ety") != null) {
            this.filterSelect = (FilterSelectBean) getIntent().getSerializableExtra("ety");
            // restore the previous selection passed in by the caller
            if (filterSelect != null) {
                // Only a non-empty label list replaces the current set; null or empty leaves
                // selectedJobLabels as it is. Entries are keyed by sn, so duplicate sns collapse
                // to the last bean.
                if (!isEmpty(filterSelect.getListJobLabels())) {
                    selectedJobLabels.clear();
                    if (filterSelect.getListJobLabels() != null) {
                        for (DictPostBean dictBean : filterSelect.getListJobLabels()) {
                            selectedJobLabels.put(dictBean.getSn(), dictBean);
                        }
                    }
                }
                // Only the order is copied here. selectedPostMap and the adapter positions are
                // filled later in mergePosts, once the post list has loaded.
                if (!isEmpty(filterSelect.getListPosts())) {
                    selectedPosts.clear();
                    selectedPosts.addAll(filterSelect.getListPosts());
                }
                // The salary bean stays inside filterSelect and is matched by sn when the salary
                // list arrives.
                if (filterSelect.getCalaryBean() != null) {
                }
            }
        }
    }

    private void initView() {
        setOnClickListener(findView(R.id.tv_post_more));

        postRecycler = findView(R.id.city_recyclerview);
        salaryRecycler = findView(R.id.hotcity_recyclerview);
        jobLabelRecycler = findView(R.id.district_recyclerview);
        salaryAdapter = new DictAdapter(activity, salaryList);
        // Salary uses a single index through setIndex, while posts and labels keep a set of
        // positions through getSelectedPositions.
        salaryAdapter.setSingleChoice(true);
        postAdapter = new DictAdapter(activity, postList);
        postAdapter.setSingleChoice(false);
        jobLabelAdapter = new DictAdapter(activity, jobLabelList);
        jobLabelAdapter.setSingleChoice(false);

        GridLayoutManager salaryManager = new GridLayoutManager(activity, 3);
        salaryManager.setOrientation(LinearLayoutManager.VERTICAL);
        salaryRecycler.setLayoutManager(salaryManager);
        salaryRecycler.setHasFixedSize(true);
        salaryRecycler.setIAdapter(salaryAdapter);

        GridLayoutManager postManager = new GridLayoutManager(activity, 3);
        postManager.setOrientation(LinearLayoutManager.VERTICAL);
        postRecycler.setLayoutManager(postManager);
        postRecycler.setHasFixedSize(true);
        postRecycler.setIAdapter(postAdapter);

        // Job labels are laid out four per row, while salary and posts use three.
        GridLayoutManager jobLabelManager = new GridLayoutManager(activity, 4);
        jobLabelManager.setOrientation(LinearLayoutManager.VERTICAL);
        jobLabelRecycler.setLayoutManager(jobLabelManager);
        jobLabelRecycler.setHasFixedSize(true);
        jobLabelRecycler.setIAdapter(jobLabelAdapter);

        salaryClickListener = new SelectListener() {
             @Override
            public void onSelect(int position) {
                salaryAdapter.setIndex(position);
                // The chosen bean goes straight into filterSelect, so the last tap is what btn_ok
                // returns.
                filterSelect.setCalaryBean(salaryList.get(position));
            }
        };
        salaryAdapter.setListener(salaryClickListener);

        postClickListener = new SelectListener() {
            @Override
            public void onSelect(int position) {
                try {
                    // Toggle: a post whose sn is already in selectedPostMap is removed from all
                    // three stores. Otherwise it is added, unless maxSelectCount positions are
                    // already marked; with three marked, a fourth tap shows the toast and returns
                    // before notifyDataSetChanged.
                    if (selectedPostMap.containsKey(postList.get(position).getSn())) {
                        // Casting to Integer makes remove(Object) drop that value instead of the
                        // element at index position.
                        postAdapter.getSelectedPositions().remove((Integer) position);
                        removeBySn(selectedPosts, postList.get(position).getSn());
                        selectedPostMap.remove(postList.get(position).getSn());
                    } else {

                        // The limit is counted from the adapter's marked positions, which
                        // mergePosts keeps equal to the picks present in postList.
                        if (postAdapter.getSelectedPositions().size() >= maxSelectCount) {
                            showToast("最多可选" + maxSelectCount + "条");
                            return;
                        }
                        postAdapter.getSelectedPositions().add(position);
                        selectedPosts.add(postList.get(position));
                        selectedPostMap.put(postList.get(position).getSn(), postList.get(position));
                    }

                    postAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        postAdapter.setListener(postClickListener);

        jobLabelClickListener = new SelectListener() {
            @Override
            public void onSelect(int position) {
                try {
                    // Same toggle as posts, but it also flips the bean's base_select flag, which
                    // btn_ok reads to build the returned label list.
                    if (selectedJobLabels.containsKey(jobLabelList.get(position).getSn())) {
                        jobLabelAdapter.getSelectedPositions().remove((Integer) position);
                        selectedJobLabels.remove(jobLabelList.get(position).getSn());
                        jobLabelList.get(position).setBase_select(false);
                    } else {

                        if (jobLabelAdapter.getSelectedPositions().size() >= maxSelectCount) {
                            showToast("最多可选" + maxSelectCount + "条");
                            return;
                        }
                        jobLabelAdapter.getSelectedPositions().add(position);
                        selectedJobLabels.put(jobLabelList.get(position).getSn(), jobLabelList.get(position));
                        jobLabelList.get(position).setBase_select(true);
                    }

                    jobLabelAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        jobLabelAdapter.setListener(jobLabelClickListener);

        setOnClickListener(findView(R.id.btn_ok));
        setOnClickListener(findView(R.id.btn_reset));
    }

    private void removeBySn(List<DictPostBean> list, String sn) {
        // Nothing happens for an empty list or sn. Only the first bean with a matching sn is
        // removed; the break ends the for-each right after the removal, since continuing over the
        // changed list would throw ConcurrentModificationException.
        if (isEmpty(list) || isEmpty(sn)) { return;}
        for (DictPostBean bean : list) {
            if (sn.equals(bean.getSn())) {
                list.remove(bean);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = getIntent();
                // Once labels have loaded, the result is rebuilt from base_select flags in list
                // order. Otherwise it falls back to selectedJobLabels, so labels restored from the
                // caller are not lost when the load failed.
                if (!isEmpty(jobLabelList)) {
                    List<DictPostBean> jobLabels = new ArrayList<>();
                    for (DictPostBean bean : jobLabelList) {
                        if (bean.isBase_select()) {
                            jobLabels.add(bean);
                        }
                    }
                    filterSelect.setListJobLabels(jobLabels);
                } else {
                    filterSelect.setListJobLabels(new ArrayList<>(selectedJobLabels.values()));
                }
                // selectedPosts is stored by reference, not copied.
                filterSelect.setListPosts(selectedPosts);

                // The launching intent is reused as the result, so its other extras travel back
                // with it.
                intent.putExtra("ety", filterSelect);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_post_more:
            case R.id.job_more:
                // Current picks and maxSelectCount (as "allCount") are sent to SearchPostActivity;
                // its answer is handled in onActivityResult.
                filterSelect.setListPosts(selectedPosts);
                startActivityForResult2(requestPostsCode, SearchPostActivity.class, "allCount", maxSelectCount, "ety", filterSelect);
                break;
            case R.id.btn_reset:
                resetSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Clears every selection store, flag and adapter mark together, plus the salary in
     * filterSelect. filterSelect's lists are left alone here because btn_ok overwrites both.
     */
    private void resetSelection() {
        salaryAdapter.setIndex(-1);
        postAdapter.getSelectedPositions().clear();
        jobLabelAdapter.getSelectedPositions().clear();
        for (DictPostBean jobBean : jobLabelList) {
            jobBean.setBase_select(false);
        }
        selectedJobLabels.clear();
        selectedPosts.clear();
        selectedPostMap.clear();
        filterSelect.setCalaryBean(null);
        salaryAdapter.notifyDataSetChanged();
        postAdapter.notifyDataSetChanged();
        jobLabelAdapter.notifyDataSetChanged();
    }

    private void loadSalaryOptions() {
        // Each loader is created once and reused by later calls.
        if (salaryLoader == null) {
            salaryLoader = new JsonArrayCallback(this,  true);
        }
        salaryLoader.request(salaryListId,0,true);
    }

    private void loadPostOptions() {
        if (postLoader == null) {
            postLoader = new JsonArrayCallback(this,  true);
        }
        postLoader.request(postListId,0,true);
    }

    private void loadJobLabelOptions() {
        if (jobLabelLoader == null) {
            jobLabelLoader = new JsonArrayCallback(this,  true);
        }
        jobLabelLoader.request(jobLabelListId,0,true);
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Any code other than salary or post falls through to the welfare list URL, which is the
        // one the job label request gets.
        return requestCode == salaryListId ? ApiUrls.dictEmolumentListUrl
                : requestCode == postListId ? ApiUrls.dictJobRandomUrl
                : ApiUrls.dictWelfareListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int type, Bundle extra) {
        Map<String,String> map = new HashMap<>();
        if (requestCode == salaryListId) {
        } else if (requestCode == postListId) {
            // Only the post request sends a size of 18; the other two send no parameters.
            map.put("size", "18");
        } else {

        }

        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int type, Bundle extra) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int type) {
        // Each of the three requests shows the dialog on start and dismisses it in onRequestEnd.
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int requestCode, int type, boolean success) {
        dismissLoadingDialog();
    }

    @Override
    public void onJsonArrayLoaded(int requestCode, int type, boolean success, String msg, JSONArray response) {
        // On failure the server message is toasted. An empty parsed list leaves the current list
        // and adapter untouched.
        if (success) {
            if (requestCode == salaryListId) {
                List<DictPostBean> list = JsonUtils.parseArray(response, DictPostBean.class);
                if (!isEmpty(list)) {
                    salaryList.clear();
                    salaryList.addAll(list);
                    //restore the previously selected salary
                    if (filterSelect != null && filterSelect.getCalaryBean() != null) {
                        for (DictPostBean bean : salaryList) {
                            if (!isEmpty(bean.getSn())
                                    && bean.getSn().equals(filterSelect.getCalaryBean().getSn())) {
                                salaryAdapter.setIndex(salaryList.indexOf(bean));
                                break;
                            }
                        }
                    }

                    salaryAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == postListId) {
                List<DictPostBean> list = JsonUtils.parseArray(response, DictPostBean.class);
                if (!isEmpty(list)) {
                    postList.clear();
                    postList.addAll(list);
                    //restore the previously selected posts
                    if (filterSelect != null && !isEmpty(filterSelect.getListPosts())) {
                        List<DictPostBean> posts = filterSelect.getListPosts();
                        mergePosts(posts);
                    }
                    postAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == jobLabelListId) {
                List<DictPostBean> list = JsonUtils.parseArray(response, DictPostBean.class);
                if (!isEmpty(list)) {
                    jobLabelList.clear();
                    jobLabelList.addAll(list);
                    //restore the previously selected job labels
                    if (filterSelect != null && filterSelect.getListJobLabels() != null) {
                        List<Integer> selectedPosition = new ArrayList<>();
                        int index = 0;
                        for (DictPostBean bean : jobLabelList) {
                            if (selectedJobLabels.containsKey(bean.getSn())) {
                                selectedPosition.add(index);
                                bean.setBase_select(true);
                            }
                            index++;
                        }
                        jobLabelAdapter.setSelectedPositions(selectedPosition);
                    }
                    jobLabelAdapter.notifyDataSetChanged();
                }
            } else {

            }
        } else {
            showToast(msg);
        }
    }

    //marks the given posts as selected, appending those not yet in the loaded post list
    private void mergePosts(final List<DictPostBean> posts) {

        // Nothing is merged before the post list has loaded; onActivityResult checks the same
        // condition.
        if (isEmpty(posts) || isEmpty(postList)) {
            return;
        }
        // The copy is taken before clearing because posts can be selectedPosts itself, after
        // tv_post_more stored it in filterSelect. Clearing first would empty the source.
        List<DictPostBean> postsCopy = new ArrayList<>(posts);
        selectedPosts.clear();
        selectedPosts.addAll(postsCopy);
        // Sns of the loaded page are used to find picks that are missing from it, such as posts
        // chosen in search; those are appended to postList so they get positions.
        List<String> loadedSns = new ArrayList<>();
        for (DictPostBean bean : postList) {
            if (bean.getSn() != null) {
                loadedSns.add(bean.getSn());
            }
        }
        selectedPostMap.clear();
        for (DictPostBean bean : posts) {
            selectedPostMap.put(bean.getSn(), bean);
            if (!loadedSns.contains(bean.getSn())) {
                postList.add(bean);
            }
        }
        // Positions are rebuilt from scratch over the whole list. For example, postList sns
        // [a,b,c] with picks [c,x] append x at index 3 and mark [2,3].
        postAdapter.getSelectedPositions().clear();
        for (int i = 0; i < postList.size(); i++) {
            if (selectedPostMap.containsKey(postList.get(i).getSn())) {
                postAdapter.getSelectedPositions().add(i);
            }
        }
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty returned list replaces filterSelect's. Otherwise the list stored before
        // launch is re-merged. A null data makes getSerializableExtra throw, and that exception is
        // caught below.
        if (resultCode == RESULT_OK && requestCode == requestPostsCode) {
            try {
                FilterSelectBean ety = (FilterSelectBean)data.getSerializableExtra("ety");
                if (ety != null && !isEmpty(ety.getListPosts())) {
                    this.filterSelect.setListPosts(ety.getListPosts());
                }
                if (filterSelect != null && filterSelect.getListPosts() != null && !isEmpty(postList)) {
                    mergePosts(filterSelect.getListPosts());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
