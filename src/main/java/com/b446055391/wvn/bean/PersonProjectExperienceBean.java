package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume project entry; no field is read by the callers.
 */
public class PersonProjectExperienceBean implements Serializable {
}
