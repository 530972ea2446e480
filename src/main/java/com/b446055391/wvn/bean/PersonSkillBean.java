package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume skill; no field is read by the callers.
 */
public class PersonSkillBean implements Serializable {
}
