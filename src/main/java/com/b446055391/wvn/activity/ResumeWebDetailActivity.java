/*
 * Shows a resume preview in a page built on the X5 web activity base. Once the base has finished
 * initialising, it reads an optional title and a resume id from the intent. It shows an "编辑"
 * action only when that id is the current user's resume, and the action opens UserInfoActivity.
 */
package com.b446055391.wvn.activity;

import android.view.View;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.JobDetailBean;

/** 简历预览 */
public class ResumeWebDetailActivity extends BaseX5WebActivity{
    private JobDetailBean jobDetail;
    private String title = "简历预览";
    private boolean pendingLoad      = false;
    private ImageView   backIcon;

    private int id;

    @Override
    protected void onInitFinished() {

        super.onInitFinished();
        // Without a "title" extra the default "简历预览" stays.
        if(getIntent().hasExtra("title")){
            title = getIntent().getStringExtra("title");
        }
        // The field is still 0 at this point, so a missing "id" extra gives 0, and 0 never shows
        // the edit action.
        id = getIntent().getIntExtra("id",id);
        setTitleText(title);
        if(id!=0 && id==LLApplication.getUser_2().getResumeId()){
            setActionText("编辑");
        }

        setOnClickListener(backIcon);

    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        startActivity2(UserInfoActivity.class);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        switch (requestCode) {
            // Request code 2 closes the screen.
            case 2:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            // Tapping the load tip image shows the loading state again.
            case R.id.img_load_tip:
                showLoading();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        jobDetail = null;
    }
}
