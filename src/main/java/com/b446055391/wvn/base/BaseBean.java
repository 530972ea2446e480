package com.b446055391.wvn.base;

import java.io.Serializable;

/**
 * Base of the data beans that are cached as JSON or passed in intents.
 */
public class BaseBean implements Serializable {
}
