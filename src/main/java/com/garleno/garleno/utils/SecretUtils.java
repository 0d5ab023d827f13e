/*
 * Turns a string into its MD5 digest, written as lowercase hexadecimal, by hashing the string's
 * UTF-8 bytes.
 */
package com.garleno.garleno.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public class SecretUtils {

    public static String byMD5Code(String content) {

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If MD5 were unavailable, messageDigest would stay null and requireNonNull would throw a
        // NullPointerException here.
        byte[] byteArray = Objects.requireNonNull(messageDigest).digest();
        StringBuilder md5StrBuff = new StringBuilder();

        for (byte b : byteArray) {
            // 0xFF & b maps the signed byte to 0..255, and one-digit values get a leading zero, so
            // 0x0A becomes "0a"; every byte gives two characters, so 16 bytes give 32.
            if (Integer.toHexString(0xFF & b).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & b));
            }
        }
        return md5StrBuff.toString();

    }

}
