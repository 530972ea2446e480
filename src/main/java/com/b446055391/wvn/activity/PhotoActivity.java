/*
 * Pages full-screen through a list of image URLs in a ViewPager, with the title tracking the page.
 * readImages supplies the list once in onCreate, before the adapter is set, so subclasses change
 * only where the pictures come from. A tap on any picture closes the viewer.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.JobDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看: "bean" (JobDetailBean) 的图片列表, 从 "position" 那张开始, 左右滑动切换; 标题显示 当前/总数.
 */
public class PhotoActivity extends BaseActionbarActivity {
    private ViewPager viewPager;
    private List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initActionbar();
        // The list is filled once here. The adapter reads it directly, so later changes would need
        // notifyDataSetChanged.
        images.addAll(readImages());
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start, for example 5 with 3 images, falls back to the first picture, and
        // so does any start with no images.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        viewPager = findView(R.id.viewpager_photo);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadImage(imageView, images.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a picture closes the viewer.
                        finish();
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view of a page the pager drops.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        // setCurrentItem(0) on a new pager does not call onPageSelected, so the first title is set
        // here.
        showIndex(position);
    }

    /** The pictures of the "bean" extra. */
    protected List<String> readImages() {
        JobDetailBean bean = (JobDetailBean) getIntent().getSerializableExtra("bean");
        // A missing bean or picture list gives an empty list, and the title then reads 图片.
        return bean != null && bean.getImg() != null ? bean.getImg() : new ArrayList<String>();
    }

    private void showIndex(int position) {
        // Position 1 of 4 pictures shows "2/4".
        setTitleText(images.isEmpty() ? "图片" : (position + 1) + "/" + images.size());
    }
}
