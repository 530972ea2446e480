package com.b446055391.wvn.base;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

/**
 * 实现 ScrollableHelper.ScrollableContainer 的懒加载Fragment基类
 */
public abstract class ScrollAbleFragment extends BaseLazyFragment implements ScrollableHelper.ScrollableContainer {

}
