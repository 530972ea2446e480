/*
 * Declares a BaseBean subtype that adds no fields or methods of its own.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

public class PayWayBean extends BaseBean {
}
