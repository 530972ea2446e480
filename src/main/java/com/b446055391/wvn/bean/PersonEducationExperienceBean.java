package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume education entry; no field is read by the callers.
 */
public class PersonEducationExperienceBean implements Serializable {
}
