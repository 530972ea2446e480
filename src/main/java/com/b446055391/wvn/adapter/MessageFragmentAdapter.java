/*
 * Supplies the pages of the message screen. Pages 0 and 2 are MessageItemFragment lists whose type
 * comes from displayOrders; page 1 is a MessageTalkFragment. Each fragment is created on the first
 * getItem call for its page and then cached, so later calls return the same instance. Cache slots
 * do not match page positions: page 0 uses slot 1, page 1 uses slot 2 and page 2 uses slot 0, and
 * no case fills slot 3. The number of pages equals the number of titles.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.fragment.MessageItemFragment;
import com.b446055391.wvn.fragment.MessageTalkFragment;

public class MessageFragmentAdapter extends BaseFragmentPagerAdapter {

    private BaseLazyFragment[] fragments = new BaseLazyFragment[4];

    /**
     * Message types are indexed by page position. By default page 0 gets type 2 and page 2 gets
     * type 1; the middle entry is read by no case, since the talk page takes no type.
     */
    private int[] displayOrders = new int[]{2, 3, 1};

    private String[] titles;
    public MessageFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);

        this.titles = titles;
    }

    /**
     * 设置各个消息页的类型,按页面位置取值
     * @param displayOrder
     */
    public void setDisplayOrders(int[] displayOrder){
        // Affects only pages not yet created, because cached fragments keep the type they were
        // built with; call it before the pager first asks for pages.
        this.displayOrders = displayOrder;
    }

    @Override
    public Fragment getItem(int position) {

        BaseLazyFragment fragment = null;
        switch (position){
            case 0:
                if(fragments[1] == null) {
                    MessageItemFragment itemFragment = new MessageItemFragment();
                    itemFragment.setMsgType(displayOrders[position]);
                    fragments[1] = itemFragment;
                }
                fragment = fragments[1];
                break;
            case 1:
                if(fragments[2] == null) {
                    MessageTalkFragment talkFragment = new MessageTalkFragment();
                    fragments[2] = talkFragment;
                }
                fragment = fragments[2];
                break;
            case 2:

                if(fragments[0] == null) {
                    MessageItemFragment itemFragment = new MessageItemFragment();
                    itemFragment.setMsgType(displayOrders[position]);
                    fragments[0] = itemFragment;
                }
                fragment = fragments[0];
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getFragmentTitle(int position) {

        // position here indexes cache slots, not pages. For example, 0 reads the fragment shown on
        // page 2 and 1 reads page 0. Slots holding the talk fragment or nothing yet return "".
        if(fragments != null && position < fragments.length && fragments[position] != null) {
            if(fragments[position] instanceof MessageItemFragment)
                return ((MessageItemFragment) fragments[position]).getUnreadIds();
        }

        return "";
    }
}
