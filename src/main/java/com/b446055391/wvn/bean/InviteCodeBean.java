package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Invite code result; no field is read by the callers.
 */
public class InviteCodeBean implements Serializable {
}
