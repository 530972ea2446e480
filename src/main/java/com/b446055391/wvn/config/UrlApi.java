package com.b446055391.wvn.config;

import com.bellerio.wvn.config.ApiUrls;

/**
 * 接口地址 (older names). Built from ApiUrls, so the same setting points them at another server.
 */
public class UrlApi {

    /**
     * The bare base address; such requests are told apart by their parameters.
     */
    public static String BASE_2_0_URL = ApiUrls.apiBaseUrl;

    public static String URL_SSO_CLOCK_ADD = ApiUrls.apiBaseUrl + "sso/clock/add";

    /**
     * Cancelling an order and asking what a cancel costs post only order_sn, as the order detail
     * does, so each has its own address.
     */
    public static String URL_ORDER_CANCEL = ApiUrls.apiBaseUrl + "order/cancel";

    public static String URL_ORDER_CANCEL_COST = ApiUrls.apiBaseUrl + "order/cancel-cost";

    /**
     * Job page on the web; the caller appends the id.
     */
    public static String URL_WEB_JOB = ApiUrls.webJobUrl;
}
