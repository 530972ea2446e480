/*
 * Starts payments through two SDKs. An Alipay order string is paid on a new worker thread, and the
 * result string is posted back to the caller's Handler. A WeChat PayReq is filled field by field
 * from a PayBean and sent through the given IWXAPI.
 */
package com.b446055391.wvn.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.b446055391.wvn.bean.PayBean;
import com.b446055391.app.utils.CommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class PayHelper {
	private int messageWhat = 1;
	
	/**
	 * 支付宝支付
	 */
	public void payByAlipay(final Activity act,final Handler handler,final String orderInfo){
		// PayTask.pay runs here, off the calling thread. The Handler then receives a message whose
		// what is 1 and whose obj is the Alipay result string.
		Runnable payRunnable = new Runnable() {
	        @Override
	        public void run() {
	            PayTask alipay = new PayTask(act);
	            String result = alipay.pay(orderInfo,true);
	            Message msg = new Message();
	            msg.what = messageWhat;
	            msg.obj = result;
	            handler.sendMessage(msg);
	        }
	    };
	    Thread payThread = new Thread(payRunnable);
	    payThread.start();
	}
	
	/**
	 * 微信支付
	 */
	public void payByWeChat(IWXAPI api,PayBean payBean){
		PayReq req = new PayReq();
		req.appId			= payBean.getAppid();
		req.partnerId		= payBean.getPartnerid();
		req.prepayId		= payBean.getPrepayid();
		req.packageValue	= payBean.getPkg();
		req.nonceStr		= payBean.getNoncestr();
		req.timeStamp		= payBean.getTimestamp();
		req.sign 			= payBean.getPaySign();
		CommonUtils.toJson(req);
		api.sendReq(req);
	}
}
