/*
 * Builds a request signature: getSign drops parameters with a null key, a null value or an empty
 * value, sorts the rest by key, joins them as "k=v&" pairs followed by "key=" and the key, and
 * hands the string to md5. The lowercase hex digest that md5 returns is then uppercased.
 */
package com.torlaro.httputils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：参数按 key 升序排列，值为空的不参与，拼成 k1=v1&k2=v2&...&key=密钥 后取 MD5，转大写。
 */
public class ApiSignUtil {

    /**
     * The map is raw, so keys and values of any type are turned into strings with toString. For
     * example, {b=2, a=1, c=""} with key "k" signs the string "a=1&b=2&key=k", because c is
     * dropped for being empty.
     */
    public static String getSign(Map params, String key) {
        // TreeMap orders the keys by String natural order. If two different key objects give the
        // same toString, the one iterated last overwrites the other.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            String value = entry.getValue().toString();
            if (value.length() == 0) {
                continue;
            }
            sorted.put(entry.getKey().toString(), value);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(key);
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 becomes
                // "ff" and not a long negative hex string.
                String h = Integer.toHexString(b & 0xff);
                // Values below 16 give a single hex digit, so a "0" is put in front to keep two
                // digits per byte (0x0a gives "0a").
                if (h.length() == 1) {
                    hex.append("0");
                }
                hex.append(h);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
