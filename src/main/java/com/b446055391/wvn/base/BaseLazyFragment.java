/*
 * Calls onLazyLoad at most once per instance, the first time the fragment both has a view and is
 * visible to the user, whichever of onCreateView or setUserVisibleHint comes last. Both entry
 * points are final and go through tryLazyLoad. Subclasses supply their layout through
 * inflateContentView and can react to visibility in onUserVisibilityChanged.
 */
package com.b446055391.wvn.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.listener.Marker2;

/**
 * 懒加载Fragment基类
 * 子类只需要实现{@link #onLazyLoad()}和{@link #inflateContentView(LayoutInflater, ViewGroup, Bundle)}
 *
 */
public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * Never reset, so a recreated view on the same instance does not trigger another load.
     */
    private boolean hasLoaded = false;
    protected Marker2 host;

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes null so the check uses getView(); before onCreateView that is null and nothing
        // loads yet.
        tryLazyLoad(null);
        onUserVisibilityChanged(isVisibleToUser);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        ensureHost();
        View root = inflateContentView(inflater, container, savedInstanceState);
        // Passes the new root explicitly, because getView() still returns null inside
        // onCreateView.
        tryLazyLoad(root);
        return root;
    }

    /**
     * 确保host非null
     */
    protected void ensureHost() {
        // host stays null when the activity does not implement Marker2.
        if (host == null && getActivity() instanceof Marker2) {
            host = (Marker2) getActivity();
        }
    }

    /**
     * 真正加载view和数据的方法，根据view是否为空、是否可见、是否加载过，防止多次加载
     *
     * @param root
     */
    protected final void tryLazyLoad(View root) {
        if (root == null) {
            root = getView();
        }
        if (!hasLoaded && getUserVisibleHint() && root != null) {
            hasLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 实现layout的inflate，view初始化等
     */
    protected abstract View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                               Bundle savedInstanceState);

    /**
     * 需要懒加载的方法
     */
    public abstract void onLazyLoad();

    /**
     * 可见性变化
     *
     * @param isVisible
     */
    public void onUserVisibilityChanged(boolean isVisible) {

    }
}
