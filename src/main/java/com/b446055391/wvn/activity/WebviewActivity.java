package com.b446055391.wvn.activity;

/**
 * 网页: shows the page of the "url" extra under the "title" extra (agreements, privacy, pages
 * that MainActivity is handed with a "url").
 */
public class WebviewActivity extends BaseX5WebActivity {
}
