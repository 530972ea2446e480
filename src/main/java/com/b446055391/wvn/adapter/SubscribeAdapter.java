/*
 * Binds technician entries to list rows and highlights the one row whose position matches the
 * selected index. Tapping a row's select button reports its position to an
 * IOnSubscribeBtnListener. setSelectIndexa changes the highlight and redraws the list only when
 * the index actually changes. Each row also shows the entry's text fields, an avatar (or a default
 * drawable when there is none) and two badges chosen by flag strings.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.SubscribeBean;
import com.b446055391.wvn.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter<SubscribeBean.TechnicianListBean.ListBean> {

    /**
     * A value of -1 matches no row position, so no row is highlighted until setSelectIndexa is
     * called.
     */
    private int index = -1;
    private IOnSubscribeBtnListener listener;

    /**
     * Setting the same index again skips notifyDataSetChanged, which avoids a full rebind; for
     * example, calling it with 3 twice redraws only once.
     */
    public void setSelectIndexa(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public SubscribeAdapter(Activity context, List<SubscribeBean.TechnicianListBean.ListBean> datas) {
        super(context, datas);
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        return new ViewHoler(inflateView(R.layout.item_list_subsribe, parent));
    }

    /**
     * Looks up the row's views once, after AutoUtils scales them, and rebinds them in onBindData.
     */
    class ViewHoler extends BaseViewHolder {
        Button bt_select;
        ImageView img_goods;
        TextView tv_name;
        TextView tv_type;
        TextView tv_introduce;
        TextView tv_distance;
        TextView is_identify;
        ImageView ourshop;
        ImageView authen;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            bt_select = fv(R.id.bt_select, itemView);
            img_goods = fv(R.id.img_goods, itemView);
            tv_name = fv(R.id.tv_name, itemView);
            tv_type = fv(R.id.tv_type, itemView);
            tv_introduce = fv(R.id.tv_introduce, itemView);
            tv_distance = fv(R.id.tv_distance, itemView);
            is_identify = fv(R.id.is_identify, itemView);
            ourshop = fv(R.id.ourshop, itemView);
            authen = fv(R.id.authen, itemView);
        }

        @Override
        public void onBindData(SubscribeBean.TechnicianListBean.ListBean model, final int position) {
            // Only the row at the selected index gets the selected state; every other row is
            // reset, so a recycled row does not keep an old highlight.
            if (position == index) {
                setViewSelect(bt_select, true);
            } else {
                setViewSelect(bt_select);
            }
            bt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the position captured when this row was last bound.
                    listener.onSubscribe(position);
                }
            });

            setText(tv_distance, model.getLength());
            setText(tv_name, model.getTrue_name());
            setText(tv_type, model.getLevel_name());
            setText(tv_introduce, model.getIntroduce());
            // An entry with no head image shows the default avatar, so a recycled row never keeps
            // another technician's picture.
            if (!isEmpty(model.getHead_img())) {
                loadImage(img_goods, model.getHead_img());
            } else {
                img_goods.setImageResource(R.drawable.personal_data_avatar);
            }

            // A flag of exactly "0" hides the badge; any other value, including null, shows it.
            if ("0".equals(model.getCertified_technician())) {
                authen.setVisibility(View.GONE);
            } else {
                authen.setVisibility(View.VISIBLE);
            }

            // The shop badge follows the same rule: only "0" hides it.
            if ("0".equals(model.getStore_technician())) {
                ourshop.setVisibility(View.GONE);
            } else {
                ourshop.setVisibility(View.VISIBLE);
            }

        }
    }
}
