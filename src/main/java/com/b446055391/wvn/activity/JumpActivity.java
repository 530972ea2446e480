/*
 * Handles incoming links. It starts the main screen at once, then a background thread waits
 * briefly and posts work to the UI thread that reads the VIEW intent's URI and opens the matching
 * screen. A "name"/"id" pair selects a job or store screen. The share ids are checked separately,
 * in order: job ids, then company ids, then the topic id, so one link can open both a named screen
 * and a share screen. The activity finishes only for a VIEW intent that carries a URI.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.app.utils.Validator;

/**
 * 跳转类
 */
public class JumpActivity extends BaseActivity {
    /**
     * Worker thread that delays handling of the link.
     */
    private Thread jumpThread;  //进入跳转
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen is started first, so any linked screen opens above it.
        startActivity2(MainActivity.class);
        setContentView(R.layout.activity_start);//跳转
        final Intent intent = getIntent();
        final String action = intent.getAction();
        jumpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean jumpFlag = true;
                // The flag is cleared only after the post succeeds; if the sleep throws, the loop
                // waits and tries again.
                while (jumpFlag) {
                    try {
                        Thread.sleep(800);//睡眠800毫秒
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For any other action nothing is opened and this activity stays
                                // open.
                                if (Intent.ACTION_VIEW.equals(action)) {//第三方跳转
                                    Uri uri = intent.getData();
                                    if (uri != null) {
                                        try {
                                            String name = uri.getQueryParameter("name");
                                            String id = uri.getQueryParameter("id");
                                            if (!TextUtils.isEmpty(name)) {
                                                if (name.equals("JobDetailActivity")) {
                                                    // Integer.valueOf throws on a missing or non-numeric
                                                    // id; the catch then skips every later check, but
                                                    // the activity still finishes.
                                                    startActivity2(JobDetailActivity.class,"goods_id", Integer.valueOf(id));//职位页
                                                } else if (name.equals("StoreDetailActivity")) {
                                                    startActivity2(StoreDetailActivity.class, "store_id", Integer.valueOf(id));//门店页
                                                }
                                            }
                                            //分享的职位id
                                            if (isEmpty(uri.getQueryParameter("recId")) && isEmpty(uri.getQueryParameter("jobId"))) {
                                                //分享的企业id
                                                if (isEmpty(uri.getQueryParameter("entId")) && isEmpty(uri.getQueryParameter("companyId"))) {
                                                    //分享的专题 topicId 专题Id
                                                    if (!isEmpty(uri.getQueryParameter("topicId"))) {
                                                        // A topic is used only when no job or company id is
                                                        // present, and is opened only if it is numeric.
                                                        String topicId = uri.getQueryParameter("topicId");
                                                        if(Validator.isNumeric(topicId)){
                                                            startActivity2(TopicDetailActivity.class, "id", Integer.valueOf(topicId));
                                                        }
                                                    }
                                                } else {
                                                    // entId is preferred over companyId; the page URL is
                                                    // the company base with that id appended.
                                                    String urlId = uri.getQueryParameter("entId");
                                                    if (isEmpty(urlId)) {
                                                        urlId = uri.getQueryParameter("companyId");
                                                    }
                                                    startActivity2(ShareWebDetailActivity.class, "url", ApiUrls.webCompanyUrl + urlId,id,urlId);//贯后面拼
                                                }
                                            } else {
                                                // recId is preferred over jobId; the page URL is the
                                                // job base with that id appended.
                                                String urlId = uri.getQueryParameter("recId");
                                                if (isEmpty(urlId)) {
                                                    urlId = uri.getQueryParameter("jobId");
                                                }
                                                startActivity2(ShareWebDetailActivity.class, "url", ApiUrls.webJobUrl + urlId,id,urlId);//贯后面拼
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Runs after any outcome, including caught exceptions,
                                        // once a URI was present.
                                        finish();
                                    }
                                }
                            }
                        });
                        // Runs right after posting; the posted code executes later on the UI
                        // thread.
                        jumpFlag = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        jumpThread.start();
    }
}
