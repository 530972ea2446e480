/*
 * Reads clipboard text wrapped as ##=...=##, acts on a pipe-separated lltx command inside it, and
 * then clears the clipboard. An "agent" command carries a hex-encoded ciphertext whose decrypted
 * number becomes the current user id; a "recId" command is passed to the activity's
 * onTitleChanged. The private helpers turn hex into bytes and run a javax.crypto Cipher, returning
 * null or an empty string instead of throwing when something fails.
 */
package com.b446055391.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.config.Constants;
import com.bellerio.wvn.config.AppConfig;

import java.security.Key;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ClipboardHelper {

    /**
     * 获取剪切板文本
     */
    public static String readClipboard(Context context) {
        // Returned only when the first item has no text; every other miss returns the empty
        // literal at the end.
        String term = "";
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The primary clip is read only after hasPrimaryClip confirms one, and only its first item
        // is examined.
        if (clip.hasPrimaryClip()) {
            ClipData clipData = clip.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            if (CommonUtils.isEmpty2(item) || CommonUtils.isEmpty2(item.getText())) {
                return term;
            }
            term = item.getText().toString();
            CommonUtils.logString(term);
            if (!CommonUtils.isEmpty2(term)) {
                CommonUtils.logString(term);
                // More than 8 characters are needed beside the 6 marker characters, so the payload
                // has at least 3: "##=a|b=##" has 9 characters and payload "a|b".
                if (term.length() > 8 && isWrappedText(term)) {
                    // Strips the three-character markers at both ends, e.g.
                    // "##=lltx|agent|0A1B=##" gives "lltx|agent|0A1B".
                    String copyValue = term.substring(3, term.length() - 3);
                    CommonUtils.logString("copyValue=" + copyValue);
                    if (copyValue.contains("|")) {
                        // split takes a regex, so the pipe is escaped; element 0 must be lltx,
                        // element 1 names the command and element 2 is its argument.
                        String[] sysArray = copyValue.split("\\|");
                        if (sysArray.length > 2 && "lltx".equals(sysArray[0])) {
                            if ("agent".equals(sysArray[1])) {
                                try {
                                    // An empty result from decryptString makes Integer.valueOf
                                    // throw, which the catch absorbs, leaving the user id
                                    // unchanged.
                                    String agentId = decryptString(sysArray[2], "YOUR_AES_KEY", "AES/CBC/PKCS5Padding", "YOUR_AES_IV");
                                    CommonUtils.logString("agentId=" + agentId);
                                    int agent_id = Integer.valueOf(agentId);
                                    // Zero or negative ids are ignored.
                                    if (agent_id > 0) {
                                        AppConfig.userId = agent_id + "";
                                        PrefsHelper.getString(context, Constants.SHARE_COPY, term);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("recId".equals(sysArray[1]) && !TextUtils.isEmpty(sysArray[2])) {
                                ((BaseActivity) context).onTitleChanged(copyValue);
                            }
                        }

                    }
                    // Any wrapped text is cleared once read, whether or not a command matched, so
                    // the same copy is not handled again on the next read.
                    clearClipboard(context);
                    return term;
                }
            }

        }
        return "";
    }

    /**
     * ##= =## 是否包裹文字
     */
    public static boolean isWrappedText(String term) {
        // The whole text must start with ##= and end with =##, with anything or nothing between,
        // so "##==##" matches; since . does not match line breaks, a payload spanning lines fails.
        Pattern pattern = Pattern.compile("^##=.*.*=##$");
        Matcher matcher = pattern.matcher(term);
        return matcher.matches();
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clip with an empty plain-text clip that has no label.
        ClipData cm = ClipData.newPlainText(null, "");
        clip.setPrimaryClip(cm);
        if (clip.hasPrimaryClip()) {
            clip.getPrimaryClip().getItemAt(0).getText();
        }
    }


    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    private static byte[] hexToBytes(String hexString) {
        // Null or blank input gives null, which runCipher then treats as nothing to decrypt.
        if (isBlank(hexString))
            return null;

        int len = hexString.length();
        // An odd length gets a leading zero, e.g. "ABC" becomes "0ABC", giving bytes 0x0A and
        // 0xBC.
        if (len % 2 != 0) {
            hexString = '0' + hexString;
            len = len + 1;
        }
        // Upper-casing lets lowercase hex digits pass hexDigitValue.
        char[] hexs = hexString.toUpperCase().toCharArray();
        byte[] bytes = new byte[len >> 1];
        for (int i = 0; i < len; i += 2)
            bytes[i >> 1] = (byte) (hexDigitValue(hexs[i]) << 4 | hexDigitValue(hexs[i + 1]));

        return bytes;
    }

    private static int hexDigitValue(char digit) {
        if (digit >= '0' && digit <= '9')
            return digit - '0';

        if (digit >= 'A' && digit <= 'F')
            return (digit - 'A') + 10;

        // Any non-hex character throws, which decryptString catches.
        throw new IllegalArgumentException();
    }

    private static boolean isBlank(String str) {
        if (str != null) {
            int strLen = str.length();
            for (int i = 0; i < strLen; i++) {
                if (!Character.isWhitespace(str.charAt(i)))
                    return false;
            }
        }
        return true;
    }

    private static byte[] runCipher(final byte[] input,
                                    final byte[] key,
                                    final String cipherAlgorithm,
                                    final String transformation,
                                    final byte[] iv,
                                    final boolean encrypt) {
        byte[] result = null;
        // Null or empty input or key returns null without touching Cipher.
        if (input == null || input.length == 0 || key == null || key.length == 0)
            return result;

        try {
            Key secKey = new SecretKeySpec(key, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            // decryptString passes the UTF-8 bytes of its iv string, so an empty iv string takes
            // the no-IV branch.
            if (iv == null || iv.length == 0)
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secKey);
            else
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(iv));

            result = cipher.doFinal(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] decryptHex(final String hexString, final byte[] key, final String transformation,
                                    final byte[] iv) {
        // The key is always built as an AES key, whatever transformation is given.
        return runCipher(hexToBytes(hexString), key, "AES", transformation, iv, false);
    }

    /**
     * 解密字符串
     *
     * @param hexString 16进制表示的字符串
     * @param key       密钥
     * @return 解密后的字符串
     */
    public static String decryptString(final String hexString, final String key, final String transformation, final String iv) {
        String result = "";
        try {
            // Key and IV strings are used as raw UTF-8 bytes, so AES needs a 16, 24 or 32 byte key
            // and CBC a 16 byte IV; a null decryption makes new String throw, giving an empty
            // result.
            result = new String(decryptHex(hexString, key.getBytes("UTF-8"), transformation, iv.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
