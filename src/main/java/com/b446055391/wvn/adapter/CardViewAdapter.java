/*
 * Binds a list of JobItemBean records into job card rows, one row per list element. Inflated rows
 * are recycled through a CardViewHolder kept as the view tag. getView fills in the company, title,
 * wage range, address, up to five welfare tags, logo, age, gender icon, experience and company
 * type, and shows the badge when the confirm flag is 1. Two optional callbacks drive interaction:
 * setItemClick for taps on the card, and setItemMoreClick for the more button and for a leftward
 * swipe that reports onSubscribe.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.interfaces.IItemPositionListener;
import com.b446055391.wvn.interfaces.IOnSubscribeBtnListener;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CardViewAdapter extends BaseAdapter {
  /**
   * The caller's list is held by reference, not copied; getCount, getItem and getView read it
   * directly.
   */
  private List<JobItemBean> listJobs;
  private IItemPositionListener itemClick;
  private IOnSubscribeBtnListener itemMoreClick;
  /**
   * One LayoutParams instance is reused for every welfare tag: wrap-content both ways, with a 15
   * px right margin that spaces the tags apart.
   */
  private LinearLayout.LayoutParams lp;
  /**
   * White is resolved once in the constructor so that building each tag needs no resource lookup.
   */
  private int textColor;

  /**
   * When this callback is null, getView attaches neither the more-button click nor the touch
   * listener, so swipe-to-subscribe is off as well.
   */
  public void setItemMoreClick(IOnSubscribeBtnListener itemMoreClick) {
    this.itemMoreClick = itemMoreClick;
  }

  public CardViewAdapter(Activity context, List<JobItemBean> listJobs) {
    this.listJobs = listJobs;
    textColor = context.getResources().getColor(R.color.white);
    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.rightMargin = 15;
  }

  /**
   * The card tap callback is checked for null when a row is bound and checked again on release
   * inside the touch listener.
   */
  public void setItemClick(IItemPositionListener iItemPositionListener) {
    this.itemClick = iItemPositionListener;
  }

  @Override
  public int getCount() {
    return listJobs.size() ;
  }

  @Override
  public JobItemBean getItem(int position) {
    return listJobs.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so a row's id changes when the list is reordered.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view;
    CardViewHolder cardViewHolder;
    // A row is inflated only when the list offers no recycled view; otherwise the holder stored as
    // the tag is reused and the id lookups are skipped.
    if (convertView == null) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_top_job, parent, false);
      cardViewHolder = new CardViewHolder(view);
      view.setTag(cardViewHolder);
      AutoUtils.auto(view);
    } else {
      view = convertView;
      cardViewHolder = (CardViewHolder) view.getTag();
    }
    // This is read before the try block, so an out-of-range position is not caught below.
    final JobItemBean model = listJobs.get(position);
    try {
      if (this.itemClick != null) {
        // The listener is replaced on every bind so the captured position matches the current
        // item, not the item this recycled view showed before.
        cardViewHolder.ll_cards.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            itemClick.onClickPosition(position);
          }
        });
      }
      CommonUtils.setText(cardViewHolder.tv_company, CommonUtils.changeStrNull(model.getEntName()));
      CommonUtils.setText(cardViewHolder.tv_job_name, CommonUtils.changeStrNull(model.getRecTitle()));
      CommonUtils.setText(cardViewHolder.tv_area, model.getAddress());
      CommonUtils.setText(cardViewHolder.tv_money, model.getWagesMin() + "-" + model.getWagesMax());
      // The tag row is cleared first because a recycled row still holds the tags added for its
      // previous item.
      cardViewHolder.ll_job_tags.removeAllViews();
      if (model.getWelfare() != null) {
        // Comma-separated welfare text becomes at most five tags; for example, "a,b,c,d,e,f"
        // yields tags a to e and drops f, and a null value leaves the row with no tags.
        String[] welfare = model.getWelfare().split(",");
        for (int i = 0; i < welfare.length && i < 5; i++) {
          TextView tv = new TextView(view.getContext());
          tv.setText(welfare[i]);
          tv.setTextSize(13f);
          tv.setBackgroundResource(R.drawable.border_theme_radio_find_job_tag);
          tv.setTextColor(textColor);
          tv.setPadding(20, 3, 20, 3);
          cardViewHolder.ll_job_tags.addView(tv, lp);
        }
      }
      ImageLoader.loadImage(cardViewHolder.img_company, model.getLogo());
      cardViewHolder.tv_job_need_birthday.setText(model.getAge());
      cardViewHolder.tv_job_need_sex.setText(model.getGender());
      // A gender equal to 男 gets u_man and one equal to 女 gets u_woman; any other value, null
      // included, gets u_sex.
      cardViewHolder.tv_job_need_sex.setCompoundDrawablesWithIntrinsicBounds(
              "男".equals(model.getGender()) ? R.drawable.u_man : (
                      "女".equals(model.getGender()) ? R.drawable.u_woman : R.drawable.u_sex
              )
              , 0, 0, 0);
      cardViewHolder.tv_job_need_exp.setText(model.getJobExp());
      // Type and scale are joined with two spaces through string concatenation, so a null part
      // prints as "null".
      cardViewHolder.tv_company_type.setText(model.getCompanyType() + "  " + model.getCompanyScale());
      cardViewHolder.tv_area.setText(model.getAddress());
      cardViewHolder.iv_company_vip.setVisibility(model.getConfirm() == 1 ? View.VISIBLE : View.GONE);
      if (itemMoreClick != null) {
        cardViewHolder.iv_more_card.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            itemMoreClick.onHearImgeviewClick(position);
          }
        });
        // One listener instance serves both the more button and the card, so both share the stored
        // press point; -1 means no press is recorded.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
          private int preX = -1;
          private int preY = -1;

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                // The press point is recorded and false is returned so the view's own touch
                // handling also sees the press.
                preX = x;
                preY = y;
                return false;
              case MotionEvent.ACTION_UP:
                //  抬起位置与按下位置相差不足5像素时视为点击, 即preX-5<x<preX+5 && preY-5<y<preY+5
                if (Math.abs(this.preX - x) < 5 && Math.abs(y - this.preY) < 5) {
                  // A release on an ImageView reports the more callback, and a release on any
                  // other view reports the card click if one is set. Returning true consumes the
                  // release, so the view's own click listener does not also fire. Example: a press
                  // at (100, 40) and a release at (103, 42) differ by 3 and 2, both under 5, so
                  // the gesture is a tap.
                  if (v instanceof ImageView) {
                    itemMoreClick.onHearImgeviewClick(position);
                    this.preX = -1;
                    this.preY = -1;
                  } else {
                    if (itemClick != null)
                      itemClick.onClickPosition(position);
                  }
                  return true;
                }
                //  手指移动过, 按滑动处理
              case MotionEvent.ACTION_CANCEL:
              // This is reached from ACTION_UP when the finger moved 5 px or more, and also on
              // cancel or outside events. Example: a press at (200, 50) and a release at (120, 60)
              // give preX - x = 80, which exceeds |60 - 50| + 10 = 20, so onSubscribe fires. A
              // rightward or mostly vertical move only resets the press point.
              case MotionEvent.ACTION_OUTSIDE:
                //  向左滑动距离比竖直距离多出10像素以上时触发订阅
                if (this.preX - x > Math.abs(y - this.preY) + 10) {
                  itemMoreClick.onSubscribe(position);
                }
                preX = -1;
                preY = -1;
                return true;
              // Move events and any other actions are left unhandled by returning false.
              default:
                return false;
            }
          }
        };
        cardViewHolder.iv_more_card.setOnTouchListener(touchListener);
        cardViewHolder.ll_cards.setOnTouchListener(touchListener);
      }
    } catch (Exception e) {
      // Any exception while binding is only printed; the row is still returned, possibly only
      // partly filled.
      e.printStackTrace();
    }
    return view;
  }


  /**
   * 查找子View
   * @param id   the id of subView  子view的id
   * @param view view of target     要 查找的子view 的父容器
   * @param <T>  type of view       查找的View的 类型  eg:ImageView,TextView...
   * @return View child view search from target
   */
  @SuppressWarnings("unchecked")
  protected <T extends View> T fv(int id, View view) {
    // The cast is unchecked, so if T does not match the found view, the ClassCastException
    // surfaces at the caller's assignment.
    return (T) view.findViewById(id);
  }

  /**
   * job_item view holder
   * 减少findViewById调用
   */
  class CardViewHolder {
    private View ll_cards;
    private TextView tv_company, tv_job_name, tv_money, tv_area, tv_enroll, tv_job_need_birthday, tv_job_need_sex, tv_job_need_exp, tv_company_type, tv_views, tv_job_desc, tv_job_need_mess;
    private LinearLayout ll_job_tags;
    private View iv_more_card;
    private View iv_company_vip;
    private ImageView img_company;

    private CardViewHolder(View itemView) {
      // The item is scaled with AutoUtils.autoSize, then each child view is looked up once; fields
      // this constructor leaves unassigned stay null.
      AutoUtils.autoSize(itemView);
      ll_cards = fv(R.id.ll_cards, itemView);
      tv_company = fv(R.id.tv_company, itemView);
      iv_company_vip = fv(R.id.iv_company_vip, itemView);
      tv_job_name = fv(R.id.tv_job_name, itemView);
      img_company = fv(R.id.img_company, itemView);
      tv_enroll = fv(R.id.tv_enroll, itemView);
      tv_job_need_birthday = fv(R.id.tv_job_need_birthday, itemView);
      tv_job_need_sex = fv(R.id.tv_job_need_sex, itemView);
      tv_job_need_exp = fv(R.id.tv_job_need_exp, itemView);
      tv_views = fv(R.id.tv_views, itemView);
      tv_company_type = fv(R.id.tv_company_type, itemView);
      iv_more_card = fv(R.id.iv_more_card, itemView);
      tv_job_name = fv(R.id.tv_job_name, itemView);
      tv_money = fv(R.id.tv_money, itemView);
      tv_area = fv(R.id.tv_area, itemView);
      ll_job_tags = fv(R.id.ll_job_tags, itemView);
      img_company = fv(R.id.img_company, itemView);
    }
  }

}
