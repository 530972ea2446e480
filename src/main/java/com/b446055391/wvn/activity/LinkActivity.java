package com.b446055391.wvn.activity;

/**
 * 链接: shows the page of the "url" extra under the "title" extra, with the page's calls into the
 * app (sign-up, agent and advert pages, online service, about us).
 */
public class LinkActivity extends BaseX5JSWebActivity {
}
