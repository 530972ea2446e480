/*
 * Adds no methods to ApiBaseFragment.ApiHost.
 */
package com.b446055391.wvn.request;

import com.b446055391.wvn.base.ApiBaseFragment;

public interface PlainCallback extends ApiBaseFragment.ApiHost {

}
