/*
 * List-row callbacks for a tap and a delete action, both identified by position.
 */
package com.b446055391.wvn.interfaces;

public interface RecyclerItemClickListener {

    void itemClick(int position);
    void deleteClick(int position);
}
