package com.b446055391.wvn.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.b446055391.wvn.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调: WeChat starts this screen with the pay result. The result is kept in the two
 * flags that PayOrderActivity and AwardItemFragment read in onResume, shown, and the screen closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * True once WeChat has answered a pay request (paid or not).
     */
    public static boolean payResultReceived = false;
    /**
     * True only when WeChat answered that the payment went through (errCode 0).
     */
    public static boolean paySucceeded = false;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            payResultReceived = true;
            paySucceeded = resp.errCode == BaseResp.ErrCode.ERR_OK;
            if (paySucceeded) {
                showToast("支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付已取消");
            } else {
                showToast("支付失败");
            }
        }
        finish();
    }
}
