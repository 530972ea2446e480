/*
 * Extends ApiBaseFragment.ApiHost without adding any methods.
 */
package com.b446055391.wvn.request;

import com.b446055391.wvn.base.ApiBaseFragment;

public interface SimpleCallbackListener extends ApiBaseFragment.ApiHost {
}
