/*
 * Shows a grid of up to 18 posts fetched from the dictionary endpoint, lets the user pick between
 * a minimum and five of them, and passes the picks to GuideActivity. onLazyLoad starts the
 * request; onJsonArrayLoaded fills list and rebuilds selectedSns as a parallel list of sn values.
 * Grid taps toggle entries in selectedPosts, matched by sn. refreshHint takes the minimum from the
 * "state" value an earlier page left in the activity map and updates the hint and the ok button. A
 * search screen can replace the picks, and any post it returns that is not in the grid is appended
 * to both list and selectedSns so their indexes stay aligned.
 */
package com.b446055391.wvn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.GuideActivity;
import com.b446055391.wvn.activity.SearchPostActivity;
import com.b446055391.wvn.adapter.DictAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择岗位的界面
 */
public class Guide4Fragment extends BaseLazyFragment implements JsonArrayCallback.JsonArrayListener {
    /**
     * Backing data for dictAdapter; it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<DictPostBean> list = new ArrayList<DictPostBean>();
    /**
     * Despite the name, this holds the sn of each entry in list at the same index, or null for
     * posts without one, so indexOf gives a grid position.
     */
    private List<String> selectedSns = new ArrayList<>();
    /**
     * Posts the user has picked, in tap order; their count is checked against minCount and
     * maxCount.
     */
    private List<DictPostBean> selectedPosts = new ArrayList<>();
    private TextView questionText;
    private DictAdapter dictAdapter;
    private TextView okButton;
    private GridLayoutManager gridManager;
    private final int spanCount = 3;
    private String state = "1";
    private TextView selectHint;
    /**
     * refreshHint sets minCount to 1 when state is "1" and to 3 otherwise. maxCount caps picks
     * both in the grid and on the search screen.
     */
    private int minCount = 1,maxCount = 5;
    @Override
    public void onLazyLoad() {
        // Fetches the grid and reads the state saved in the activity map as it is when this page
        // is first shown.
        requestPosts(1, 1);
        refreshHint();

    }


    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide4, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        dictAdapter = new DictAdapter(activity, list);
        gridManager = new GridLayoutManager(activity, spanCount);
        gridManager.setOrientation(LinearLayoutManager.VERTICAL);
        okButton = findView(R.id.btn_ok);
        questionText = findView(R.id.last_question);
        selectHint = findView(R.id.tv_select_posts);
        recyclerView = findView(R.id.recyclerview);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(dictAdapter);
        dictAdapter.setListener(new SelectListener() {
            @Override
            public void onSelect(int position) {
                // Tapping a picked post (same sn) removes it. Otherwise the post is added, unless
                // five are already picked, in which case a toast is shown and nothing changes.
                // setIndex gets the grid position whether the post is added or removed.
                int selectedPos = findPostIndex(selectedPosts, list.get(position));
                if (selectedPos >= 0) {
                    selectedPosts.remove(selectedPos);
                    dictAdapter.setIndex(position);
                } else {
                    if (selectedPosts.size() >= maxCount) {
                        showToast("最多可选" + maxCount + "条");
                    } else {
                        selectedPosts.add(list.get(position));
                        dictAdapter.setIndex(position);
                    }

                }
                dictAdapter.notifyDataSetChanged();
                refreshHint();
            }
        });
        setOnClickListener(okButton);

        setOnClickListener(findView(R.id.job_more));
        refreshHint();
    }

    /**
     * 返回-1为未选中
     */
    private int findPostIndex(List<DictPostBean> posts, DictPostBean post) {
        // Matches by sn rather than by object, so a post returned from the search screen matches
        // the grid entry with the same sn; a null post, an empty list or an empty sn gives -1.
        if (!isEmpty(post) && !isEmpty(posts) && !isEmpty(post.getSn())) {
            for (DictPostBean bean : posts) {
                if (post.getSn().equals(bean.getSn())) {
                    return posts.indexOf(bean);
                }
            }
        }
        return -1;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void refreshHint() {
        if(((GuideActivity) activity).map.containsKey("state")) {
            state = (String) ((GuideActivity) activity).map.get("state");
        }
        // Example: state "2" with one pick gives minCount 3, the hint "(1/3)" and an unselected ok
        // button; with state "1" the same single pick meets the minimum.
        if ("1".equals(state)) {
            minCount = 1;
            dictAdapter.setSingleChoice(false);
            questionText.setText("最后一个问题，您从事的岗位是？");
        } else {
            minCount = 3;
            dictAdapter.setSingleChoice(false);
            questionText.setText("最后一个问题，您感兴趣的岗位是？");
        }
        selectHint.setText("请至少选择" + minCount + "个岗位(" + selectedPosts.size() + "/" + minCount + ")");
        okButton.setSelected(selectedPosts.size() >= minCount);

    }

    private JsonArrayCallback dictRequest;

    private void requestPosts(int loadingType, int actionType) {
        if (dictRequest == null) {
            dictRequest = new JsonArrayCallback(this, true);
        }
        // getRequestUrl ignores the request type and always uses the random-post URL, and
        // getRequestParams always asks for 18 posts.
        dictRequest.request(loadingType, actionType, true, new Bundle[0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Below the minimum, only a toast is shown. Otherwise names and sn values go into
                // the activity map as two parallel lists, then setState passes on the state read
                // in refreshHint.
                if (selectedPosts.size() >= minCount) {


                    List<String> names = new ArrayList<>();
                    List<String> sns = new ArrayList<>();
                    for (DictPostBean bean : selectedPosts) {
                        names.add(bean.getName());
                        sns.add(bean.getSn());
                    }
                    ((GuideActivity) activity).map.put("hope", names);
                    ((GuideActivity) activity).map.put("hope_sn", sns);
                    ((GuideActivity) activity).setState(state);
                } else {
                    showToast("请至少选择" + minCount + "个岗位");
                }
                break;

            case R.id.job_more:

                // The current picks and maxCount go to the search screen, so it starts from them
                // and applies the same cap.
                FilterSelectBean bean = new FilterSelectBean();
                bean.setListPosts(selectedPosts);
                Intent intent = new Intent();
                intent.setClass(activity, SearchPostActivity.class);
                intent.putExtra("allCount",maxCount);
                intent.putExtra("ety", bean);
                startActivityForResult(intent, requestCode);
                break;
            default:
                break;
        }
    }

    private final int requestCode = 934;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a null data intent or an extra of another type throws inside
        // the try and is printed.
        if (resultCode == AppCompatActivity.RESULT_OK) {

            try {

                FilterSelectBean bean = (FilterSelectBean) data.getSerializableExtra("ety");
                // Nothing changes until the grid has loaded. The returned posts replace the picks,
                // and each sn is looked up in selectedSns. An unknown post is appended to list
                // first so its index is valid: with 18 grid posts, a new sn becomes index 18 and
                // the grid grows to 19.
                if (bean != null && bean.getListPosts() != null && !isEmpty(list)) {
                    int index;
                    List<Integer> selected = new ArrayList<>();
                    selectedPosts.clear();
                    for (DictPostBean post : bean.getListPosts()) {
                        if(post.getSn()!=null) {
                            selectedPosts.add(post);
                            if (!selectedSns.contains(post.getSn())) {
                                list.add(post);
                                selectedSns.add(post.getSn());
                            }
                            index = selectedSns.indexOf(post.getSn());
                            selected.add(index);
                        }
                    }
                    dictAdapter.setSelectedPositions(selected);
                    dictAdapter.notifyDataSetChanged();
                    refreshHint();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getRequestUrl(int requestType) {
        return ApiUrls.dictJobRandomUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int loadType, Bundle args) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "18");
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int loadType, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int loadType) {

    }

    @Override
    public void onRequestEnd(int requestType, int loadType, boolean success) {

    }

    @Override
    public void onJsonArrayLoaded(int requestType, int loadType, boolean success, String message, JSONArray jsonArray) {
        if (success) {
            List<DictPostBean> newList = JsonUtils.parseArray(jsonArray, DictPostBean.class);
            // Keeps only the first 18, matching the size requested.
            while (newList.size()>18){
                newList.remove(newList.size()-1);
            }
            list.clear();
            list.addAll(newList);
            // Rebuilt from the new page so sn indexes match the new grid. Posts without an sn get
            // a null entry.
            selectedSns.clear();
            for (DictPostBean bean : newList) {
                if(bean!=null&&!isEmpty(bean.getSn())) {
                    selectedSns.add(bean.getSn());
                } else {
                    selectedSns.add(null);
                }
            }
            dictAdapter.notifyDataSetChanged();
        } else {
            showToast(message);
        }
    }
}
