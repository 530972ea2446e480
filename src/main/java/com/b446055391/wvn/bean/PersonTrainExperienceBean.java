package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume training entry; no field is read by the callers.
 */
public class PersonTrainExperienceBean implements Serializable {
}
