// Stand-in for FlycoTabLayout's tab entry (not served here): a tab's title and its selected and
// unselected icon resource ids (0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
