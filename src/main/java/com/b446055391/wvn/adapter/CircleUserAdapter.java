/*
 * Lists recommended users, showing each one's avatar and nickname. The holder also looks up a
 * point text and a point layout. The first three positions get a ranking badge image, and every
 * later position hides the badge while keeping its space. onCreateViewHolder creates holders
 * through createItemHolder, and bindData forwards each item with its position to bind.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CircleRecommendUser;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CircleUserAdapter extends BaseAdapter<CircleRecommendUser> {

    public CircleUserAdapter(Activity context, List<CircleRecommendUser> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Each row inflates the recommended-user layout regardless of viewType.
        return new RecommendUserViewHolder(inflateView(R.layout.item_circle_recommenduser, parent));
    }

    class RecommendUserViewHolder extends BaseAdapter<CircleRecommendUser>.BaseViewHolder {
        ImageView icon;
        TextView nameView;
        TextView pointView;
        View pointLayout;
        ImageView topTagView;

        public RecommendUserViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            icon = findView(R.id.img_icon1, view);
            // The badge and the point views are looked up here, but bind only writes to the badge,
            // the icon and the name.
            topTagView = findView(R.id.iv_top_tag, view);
            nameView = findView(R.id.tv_category1, view);
            pointView = findView(R.id.tv_point, view);
            pointLayout = findView(R.id.ll_point, view);
        }

        public void bind(CircleRecommendUser item, int position) {
            // The avatar loads with R.drawable.icon as the resource passed alongside the address.
            loadImage(icon, item.getUserAvatar(), R.drawable.icon);
            setText3(nameView, item.getUserNickName());
            // The first three users get a ranking badge
            if (position < 3) {
                topTagView.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0: topTagView.setImageResource(R.drawable.top_user_1); break;
                    case 1: topTagView.setImageResource(R.drawable.top_user_2); break;
                    case 2: topTagView.setImageResource(R.drawable.top_user_3); break;
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so rows without a rank line
                // up with ranked ones. Setting visibility in both branches also means a holder
                // bound again at a later position does not keep a badge from an earlier one.
                topTagView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bindData(CircleRecommendUser obj, int position) {
            bind(obj, position);
        }
    }

}
