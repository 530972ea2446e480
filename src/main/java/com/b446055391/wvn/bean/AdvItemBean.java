package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Home banner entry; no field is read by the callers.
 */
public class AdvItemBean implements Serializable {
}
