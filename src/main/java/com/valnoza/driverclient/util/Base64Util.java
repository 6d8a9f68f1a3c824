/*
 * Encodes request parameters in two ways. Plain text is turned into UTF-8 bytes and then into
 * single-line Base64. A parameter map is first turned into a sorted key=value string, then
 * encrypted with the embedded RSA public key using PKCS#1 padding, and the ciphertext is
 * Base64-encoded. Sorting the keys makes the same entries always produce the same plaintext,
 * whatever the HashMap iteration order.
 */
package com.valnoza.driverclient.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * 请求参数编码：Base64 与 RSA 签名
 */
public final class Base64Util {

    /**
     * Base64 text of an X.509-encoded public key; it is decoded and parsed again on every
     * rsaEncodeString call.
     */
    private static final String RSA_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPI82e98E+gI6dDtlaVfSK"
            + "ldAubIk34poxN99fePokInjnL3YWa6yBO5V2MwNPy02RMNmbBH/s1eEr4KX0"
            + "LYEA3jcUzmKe6z6dsL+p0lMIYjh3F+GaAzmm+uUhJMGE2miyrCAjGfcOVGS9"
            + "EVu3tqlxm9pYOONkSe2ASOIk05escQIDAQAB";

    private Base64Util() {
    }

    public static String encodedString(String s) {
        // NO_WRAP keeps the output on one line with no trailing newline, so it can go straight
        // into a parameter or header.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 防止短信接口被刷：当前时间戳的 Base64
     */
    public static String preventMessageCode() {
        return encodedString(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 按键排序后拼成 k1=v1&k2=v2，用公钥 RSA 加密后 Base64
     */
    public static String rsaEncodeString(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by their natural String order, so {b=2, a=1} becomes "a=1&b=2". A
        // null key throws NullPointerException here, a null value is written as "null", and an
        // empty map encrypts an empty string.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] keyBytes = Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits the plaintext to the key's modulus length in bytes minus
            // 11. A longer parameter string makes doFinal throw, and that surfaces as the
            // IllegalStateException below.
            byte[] encrypted = cipher.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Wraps every checked crypto exception as unchecked, so callers see a single failure
            // type.
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
