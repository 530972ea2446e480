package com.b446055391.app.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {
	/**
	 * Static, so the last shown fragment is kept across calls; it is hidden on the next switch only
	 * when it belongs to the same FragmentManager.
	 */
	private static Fragment currentFragment = null;

	/**
	 * 切换Fragment 使用hide 和 show的方式来提升效率
	 * 
	 * @param fm
	 * @param fragment
	 * @param contentViewId
	 * @param addAble
	 *            是否应该添加这个fragment
	 */
	public static void switchFragment(FragmentManager fm, Fragment fragment,
			int contentViewId, boolean addAble) {
		FragmentTransaction transaction = fm.beginTransaction();

		if (currentFragment != null && currentFragment.getFragmentManager() == fm) {
			transaction = transaction.hide(currentFragment);
		}

		// Pass true only the first time a fragment is shown; adding an already added fragment
		// makes the commit throw IllegalStateException.
		if (addAble) {
			transaction = transaction.add(contentViewId, fragment);
		}

		transaction = transaction.show(fragment);
		transaction.commit();
		currentFragment = fragment;
	}
}
