/*
 * Turns a string into the 32-character lowercase hex MD5 of its UTF-8 bytes. encode is an instance
 * method, so callers need an instance.
 */
package com.b446055391.app.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码与签名串的摘要: UTF-8 字节的 MD5, 32 位小写十六进制
 */
public class PasswordEncoder {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public String encode(String raw) {
        if (raw == null) {
            // null is hashed as the empty string, so encode(null) and encode("") give the same
            // result.
            raw = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(raw.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two chars, high nibble first. The & 0x0f drops the sign bits
                // that >> copies in for negative bytes: byte 0xA3 (-93) gives 'a' then '3'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new IllegalStateException(e);
        }
    }
}
