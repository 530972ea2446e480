package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Version check result; no field is read by the callers.
 */
public class AppVersionBean implements Serializable {
}
