/*
 * Shows a four-image guide before login. The images come from local drawables, never play by
 * themselves and do not wrap from the last image to the first. A page-change listener shows the
 * start button only at page position 3 and hides it elsewhere. Tapping the button opens
 * LoginActivity, stores 1 under SHOW_WELCOME_GUIDE and closes this screen.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.view.banner.BannerViewPager;

/**
 * 欢迎引导页 
 */
public class WelcomeActivity extends BaseActionbarActivity {

	private Button btnStart;

	private BannerViewPager bannerViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		initStatusBar();
		btnStart = findView(R.id.btn_gotoStart);
		btnStart.setEnabled(true);

		bannerViewPager = findView(R.id.banner_viewpager);
		bannerViewPager.setBannerStyle(BannerViewPager.STYLE_DOTS);
		bannerViewPager.setOnBannerImageListener(new BannerViewPager.OnBannerImageListener() {
			@Override
			public void displayImage(ImageView view, Object url) {
				// 利用框架开始加载
				loadImage(view, url.toString());
			}
		});
		// 设置点击事件
		bannerViewPager.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
			@Override
			public void onBannerClick(View view, int position) {
				switch (position - 1) {
				}
			}
		});

		// 本地加载图片
		bannerViewPager.setAutoPlay(false);
		bannerViewPager.setImages(new int[]{R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3,
				R.drawable.welcome4});

		// 翻页到头是否进行首尾相连
		bannerViewPager.setToFirst(false);
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				logMessage("llllllllll" + position);
			}

			@Override
			public void onPageSelected(int position) {
				logMessage("llllllllllonPageSelected" + position);
				// Only position 3 shows the button; swiping back to any other position hides it
				// again.
				if (position == 3) {
					btnStart.setVisibility(View.VISIBLE);
				} else {
					btnStart.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				logMessage("==========state=" + state);
			}

		});
		setOnClickListener(btnStart);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_gotoStart:// 进入登录界面
			startActivity2(LoginActivity.class, "tab", Integer.valueOf(0));
			// The flag is stored as the screen leaves, and finish removes this screen so that Back
			// from the login screen does not return here.
			PrefsHelper.putInt(activity, Constants.SHOW_WELCOME_GUIDE, 1);
			finish();
			break;
		}
	}
}
