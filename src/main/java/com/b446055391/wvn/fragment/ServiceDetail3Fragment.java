/*
 * Behaves as ServiceDetailFragment except that its setData override is empty.
 */
package com.b446055391.wvn.fragment;

public class ServiceDetail3Fragment extends ServiceDetailFragment {


    @Override
    public void setData() {
    }


}
