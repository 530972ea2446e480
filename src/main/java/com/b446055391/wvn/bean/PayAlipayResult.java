package com.b446055391.wvn.bean;

/**
 * Result text of an Alipay payment, e.g. "resultStatus={9000};memo={...};result={...}".
 */
public class PayAlipayResult {
    private String resultStatus; // "9000": paid, "8000": being confirmed

    public PayAlipayResult(String rawResult) {
        resultStatus = valueOf(rawResult, "resultStatus");
    }

    /** The text between the braces after "key={", or null when the key is absent. */
    private static String valueOf(String raw, String key) {
        if (raw == null) return null;
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) return null;
        start += prefix.length();
        int end = raw.indexOf('}', start);
        return end < 0 ? raw.substring(start) : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
