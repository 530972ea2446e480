package com.b446055391.wvn.base;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.wvn.R;

import java.util.List;

/**
 * 列表适配器基类: holds the rows (dataList) and the activity, makes each row's holder through
 * {@link #onCreateViewHolder} → {@link #createHolder} → {@link #buildViewHolder} (a subclass
 * overrides one of them) and hands the row to its {@link BaseViewHolder}. A tap on a row goes to
 * the item click listener with the row's position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    protected List<T> dataList;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * @param activity the screen showing the list; layouts are inflated with it
     * @param dataList the rows; the adapter shows the list itself, so changes to it show after
     *                 notifyDataSetChanged
     */
    public BaseAdapter(Activity activity, List<T> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    /**
     * 列表项点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int... flags);
    }

    /**
     * 列表项长按
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, int... flags);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * A subclass makes its row holder here, in createHolder or in onCreateViewHolder.
     */
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getSimpleName() + " makes no view holder for type " + viewType);
    }

    /**
     * Wires the row's click and long click to the listeners (read at the time of the tap), then
     * binds the row. A position past the rows (an adapter that shows more positions than it
     * holds) gets a null item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
        if (holder instanceof BaseAdapter.BaseViewHolder) {
            T item = dataList != null && position >= 0 && position < dataList.size() ? dataList.get(position) : null;
            ((BaseViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 映射布局, attached to nothing: root only gives the layout params.
     */
    public View inflateView(int layoutId, ViewGroup... root) {
        return LayoutInflater.from(activity).inflate(layoutId, root.length > 0 ? root[0] : null, false);
    }

    /**
     * {@link CommonUtils#isEmpty2(Object)}
     */
    public boolean isEmpty(Object obj) {
        return CommonUtils.isEmpty2(obj);
    }

    public void setText3(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }

    /**
     * Any value; it is shown as its text.
     */
    public void setText(TextView view, Object text) {
        CommonUtils.setText(view, text == null || text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
    }

    /**
     * 显示(true)或隐藏
     */
    public void setVisible(View view, boolean... visible) {
        CommonUtils.setVisible(view, visible);
    }

    /**
     * 选中(true)或取消选中
     */
    public void setGone(View view, boolean... selected) {
        CommonUtils.setSelectedState(view, selected);
    }

    public void setViewSelect(View view, boolean... selected) {
        CommonUtils.setSelectedState(view, selected);
    }

    /**
     * 取消选中
     */
    public void setNormal(View view) {
        CommonUtils.setSelectedState(view, false);
    }

    public void loadImage(ImageView view, String url, int... placeholder) {
        ImageLoaderUtils.loadImage(view, url, placeholder);
    }

    /**
     * 圆形图片: model is an address or a drawable id.
     */
    public void loadImageCircle(ImageView view, Object model, int... placeholder) {
        BaseActivity.loadCircleImage(view, model, placeholder);
    }

    /**
     * Shows the drawable named category_&lt;id&gt;, or the app icon when there is none.
     */
    public void setImageById(ImageView view, int id) {
        int res = activity.getResources().getIdentifier("category_" + id, "drawable", activity.getPackageName());
        view.setImageResource(res != 0 ? res : R.drawable.icon);
    }

    public int getColorRes(int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    /**
     * 默认头像: the girl's for "女", else the boy's.
     */
    public int getDefaultHeadRes(String sex) {
        return "女".equals(sex) ? R.drawable.head_girl : R.drawable.head_boy;
    }

    public void logMessage(String msg, String... tags) {
        CommonUtils.logString(msg, tags.length > 0 ? tags : new String[]{CommonUtils.getSimpleClassName(this)});
    }

    /**
     * 列表项的视图. The row comes in through {@link #bind(Object, int)}, which hands it on to
     * bindData, bindItem and onBindData in turn: a holder overrides the one it uses.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public void bind(Object item, int position) {
            bindData((T) item, position);
        }

        public void bindData(T item, int position) {
            bindItem(item, position);
        }

        public void bindItem(T item, int position) {
            onBindData(item, position);
        }

        public void onBindData(T item, int position) {
        }

        /**
         * @param root 父布局, 不传则在这一行里找
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id, View... root) {
            return (V) (root.length > 0 ? root[0] : itemView).findViewById(id);
        }

        public <V extends View> V fv(int id, View... root) {
            return findView(id, root);
        }

        public <V extends View> V findViewById(int id) {
            return findView(id);
        }

        public <V extends View> V getView(int id) {
            return findView(id);
        }
    }
}
