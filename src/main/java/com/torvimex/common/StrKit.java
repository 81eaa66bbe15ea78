/*
 * String helpers that treat null as empty. isEmpty also counts text made only of whitespace, while
 * the array form of isNotEmpty checks only the array's length.
 */
package com.torvimex.common;

/**
 * 字符串工具
 */
public class StrKit {

    public static boolean isEmpty(String str) {
        // trim makes whitespace count as empty, so isNotEmpty of three spaces is false.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(String[] strs) {
        return strs != null && strs.length > 0;
    }

    public static String lowerCase(String str) {
        return str == null ? null : str.toLowerCase();
    }

    /**
     * 以逗号连接，如 {"id","name"} 得到 "id,name"
     */
    public static String toString(String[] strs) {
        // Elements are added unchanged: {"a", null} gives "a,null".
        if (strs == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            if (i > 0) sb.append(",");
            sb.append(strs[i]);
        }
        return sb.toString();
    }
}
