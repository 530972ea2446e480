/*
 * Shows the wallet screen: balance figures, a paged list of fund flows and the entry to
 * withdrawal. Four request types share one JsonObjectCallback listener and are told apart in
 * getRequestUrl and onJsonObjectLoaded: 1 for the flow list, 8 for the balance, 9 for the
 * withdrawal rule and 10 for today's withdrawal count. The rule and the count gate the withdraw
 * button, and an OK result from either withdrawal screen reloads the balance and the count. List
 * paging is driven by pageIndex and the loading flag, and the list response updates both.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.WalletFlowAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.FinanceBean;
import com.b446055391.wvn.bean.FinanceRuleBean;
import com.b446055391.wvn.bean.WalletItemBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

	
	private TextView tvScore;// 积分
	
	private TextView tvMoney;// 当前余额
	
	private TextView tvAllWithdraw;// 累计提现
	
	private TextView tvMonthMoney;// 当月收益
	
	private TextView tvAllIncome;// 累计收益
	
	private Button btWithdraw;// 提现
	
	private FinanceBean finance;
	
	private View llWithdraw;// 正在提现
	
	private TextView tvCurrentWithdraw;// 当前提现
	
	private JsonObjectCallback listLoader, balanceLoader;
	
	private List<WalletItemBean> list;
	
	private WalletFlowAdapter flowAdapter;

	private int agent_id;// 代理id，大于0时可申请退款
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wallet);
		initActionbar();
		setTitleText("蓝领钱包");
		// Read before initView, which uses it to decide whether the action bar shows the refund
		// text; the field's initial 0 is the default when the extra is absent.
		agent_id = this.getIntent().getIntExtra("agent_id", agent_id);
		initView();
		// onRefresh loads the balance and the first page of flows; the count and the rule follow
		// as separate requests.
		onRefresh();
		loadWithdrawCount();
		loadWithdrawRule();
	}

	private void initView() {
		initLoadViews();
		showLoading();
		btWithdraw = findView(R.id.bt_withdraw);//提现
		tvScore = findView(R.id.tv_jifen);//积分
		tvMoney = findView(R.id.tv_money);//当前余额
		tvAllWithdraw = findView(R.id.tv_all_withdraw);//累计提现
		tvMonthMoney = findView(R.id.tv_month_money);//当月收益
		tvAllIncome = findView(R.id.tv_all_income);//累计收益
		recyclerView = findView(R.id.recyclerview);
		llWithdraw = findView(R.id.ll_withdraw);//正在提现
		tvCurrentWithdraw = findView(R.id.tv_current_withdraw);//正在提现金额
		list=new ArrayList<WalletItemBean>();
		flowAdapter= new WalletFlowAdapter(activity, list);
		LinearLayoutManager manager=new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setIAdapter(flowAdapter);
		initRecyclerView(recyclerView);
		setOnClickListener(btWithdraw);
		setOnClickListener(llWithdraw);
		if(agent_id>0){
			actionView.setText("退款");
		}
	}

	@Override
	protected void onActionClick() {
		super.onActionClick();
		if(agent_id>0){
			showTipDialog("请拨打客服电话400-000-0000申请退款", "确定", 9);
		}
	}

	private void showFinance(FinanceBean ety){
		if(ety != null){
			finance=ety;
			tvMoney.setText(""+ety.getBalance());
			tvMonthMoney.setText(""+ety.getMonthIncome());
			tvAllWithdraw.setText(""+ety.getWithdraw());
			tvAllIncome.setText(""+ety.getTotalIncome());
			tvCurrentWithdraw.setText("正在提现"+ety.getWithdrawing()+"元");
			tvCurrentWithdraw.setText(ety.getWithdrawing()+"元提现审核中");
			// The pending-withdrawal line is visible only when the withdrawing amount is above
			// zero: 0 hides it and 50.00 shows it.
			tvCurrentWithdraw.setVisibility(ety.getWithdrawing().compareTo(BigDecimal.valueOf(0))>0?View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_withdraw:// 提现
			if(finance != null){
				if(withdrawRule != null){
					// BigDecimal compareTo returns -1 when the balance is below the minimum. For
					// example, a balance of 5 with a minimum of 10 opens the tip instead of the
					// withdraw screen.
					if(finance.getBalance().compareTo(withdrawRule.getMinMoney())==-1){
						showTipDialog("满"+withdrawRule.getMinMoney()+"元才可以提现", "知道了",2);
						break;
					}else if(withdrawRule.getDailyCount()<=count){
						showTipDialog("每天只能提现"+withdrawRule.getDailyCount()+"次", "知道了",2);
						break;
					}
				}
				// If the rule has not loaded yet, both checks are skipped and an empty string is
				// passed in the rule's place.
				startActivityForResult2(REQ_WITHDRAW, WithdrawActivity.class,"ety",finance == null?"":finance,"rule",withdrawRule == null?"":withdrawRule);
			}else{
				showToast("未查到余额信息");
				// Without a balance, the screen reloads it instead of opening the withdraw screen.
				loadFinance();
			}
			break;
		case R.id.ll_withdraw:// 正在提现
			if(finance != null){
				// Uses the same request code, so an OK result from the list screen also reloads
				// the balance and the count.
				startActivityForResult2(REQ_WITHDRAW, WithdrawListActivity.class, "ety",finance);
			}
			break;
		case R.id.img_load_tip:// 重试
			// Retry restarts at page 1 with load type 1, which neither shows the refresh spinner
			// nor appends to the list.
			pageIndex = 1;
			showLoading();
			loadList(1, 1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQ_WITHDRAW&&resultCode==Activity.RESULT_OK){
			loadFinance();
			loadWithdrawCount();
		}
	}
	
	@Override
	public void onRefresh() {// 刷新
		super.onRefresh();
		// Resets paging before the list request so that getRequestParams sends page 1. Load type 2
		// drives the refresh spinner and clears the list when the reply arrives.
		pageIndex = 1;
		loadFinance();
		loadList(1, 2);
	}

	@Override
	public void onLoadMore() {// 加载更多
		super.onLoadMore();
		// The list response sets loading to true once the last page has arrived, so no further
		// page is requested from here.
		if (!loading) {
			if (recyclerView.getFooterViewCount() > 0) {
				recyclerView.getFooterContainer().removeAllViews();
			}
			recyclerView.addFooterView(loadMoreView);
			// Load type 3 makes the reply append to the list instead of clearing it.
			loadList(1, 3);
		}
		super.onLoadMore();
	}
	
	private void loadFinance(){
		if(balanceLoader == null){
			balanceLoader = new JsonObjectCallback(this,true);
		}
		// Type 8 falls through to the wallet URL in getRequestUrl and to the balance branch in
		// onJsonObjectLoaded.
		balanceLoader.request(8, 1, true, new Bundle[0]);
	}
	
	private void loadWithdrawCount(){
		if(countLoader == null){
			countLoader = new JsonObjectCallback(this,true);
		}
		countLoader.request(REQ_COUNT, 1, true, new Bundle[0]);
	}
	
	private void loadWithdrawRule(){
		if(ruleLoader == null){
			ruleLoader = new JsonObjectCallback(this,true);
		}
		ruleLoader.request(REQ_RULE, 1, true, new Bundle[0]);
	}
	
	private void loadList(int page,int loadType){
		if(listLoader == null){
			listLoader = new JsonObjectCallback(this,true);
		}
		// page is passed as the request type. Callers always pass 1, which selects the flow URL;
		// the page number actually sent comes from pageIndex.
		listLoader.request(page, loadType);
	}
	
	@Override
	public String getRequestUrl(int reqType) {
		
		return reqType==1?
				ApiUrls.financePageFlowUrl:
					reqType==REQ_RULE?
							ApiUrls.financeWithdrawRuleUrl:
								reqType==REQ_COUNT?
								ApiUrls.financeDailyWithdrawCountUrl:
									ApiUrls.financeMineWalletUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int reqType, int loadType,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the flow list sends paging, 20 rows per page; the other requests send no
		// parameters.
		if(1==reqType){
			map.put("page", pageIndex+"");
			map.put("size", "20");
		}
		return map;
	}

	@Override
	public JSONObject getRequestBody(int reqType, int loadType,
			Bundle bundle) {
		
		return null;
	}

	@Override
	public void onRequestStart(int reqType, int loadType) {
		if (loadType == 2) {
			recyclerView.setRefreshing(true);
		}
	}

	@Override
	public void onRequestEnd(int reqType, int loadType, boolean success) {
		if (loadType == 2) {
			recyclerView.setRefreshing(false);
		}
	}
	
	/**
	 * Shares the value 8 with the balance request type, but one is an activity request code and
	 * the other a network request type, so they do not clash.
	 */
	private final int REQ_WITHDRAW = 8;// 提现页请求码
	
	private final int REQ_RULE = 9;// 提现规则
	
	private final int REQ_COUNT = 10;// 提现次数
	
	private int count = 3;// 提现次数
	
	private JsonObjectCallback ruleLoader;
	
	private FinanceRuleBean withdrawRule;// 提现规则
	
	private JsonObjectCallback countLoader;
	
	@Override
	public void onJsonObjectLoaded(int reqType, int loadType, boolean isSuccess, String message,
			JSONObject result) {
		if(reqType==1){
			List<WalletItemBean> list = JsonUtils.parseList(result, WalletItemBean.class,"list");
			int pages = JsonUtils.optInt2(result, "pages");
			// Any load other than load-more replaces the list.
			if (loadType != 3) {
				this.list.clear();
			}
			if (!isEmpty(list)) {
				this.list.addAll(list);
				// With pages 3, a full page at pageIndex 1 moves pageIndex to 2. A page at
				// pageIndex 3 stops paging, as does any page of fewer than 20 rows.
				try {
					// 本页不满或已到最后一页时底部提示没有更多
					if ((list.size() < 20) || (pageIndex >= pages)) {
						loading = true;// 已经加载全部数据，不允许继续加载
						if (recyclerView.getFooterViewCount() > 0) {
							recyclerView.getFooterContainer().removeAllViews();
						}
						recyclerView.addFooterView(footView);// 底部更多提示
						setFootText("没有更多数据");
					} else {// 继续允许加载
						loading = false;// 加载完成
						pageIndex++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setVisible(loadLayout);
			} else {
				// An empty page shows the empty state, even when it comes from load-more.
				showEmpty();
			}
			flowAdapter.notifyDataSetChanged();
		}else if(reqType==REQ_RULE){
			if (isSuccess) {
				withdrawRule= JsonUtils.parseObject(result, FinanceRuleBean.class);
			} else {
				showToast(message);
			}
		}else if(reqType==REQ_COUNT){
			if (isSuccess) {
				try {
					// Today's count is read from the data field of the response.
					count = JsonUtils.optInt2(result, "data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(message);
			}
		}
		else if (isSuccess) {
			// Any other type, which is the balance request 8, fills the summary on success.
			showFinance(JsonUtils.parseObject(result, FinanceBean.class));
		} else {
			showToast(message);
		}
	}
}
