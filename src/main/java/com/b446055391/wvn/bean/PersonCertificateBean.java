package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume certificate; no field is read by the callers.
 */
public class PersonCertificateBean implements Serializable {
}
