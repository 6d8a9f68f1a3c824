package com.valnoza.driverclient.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则相关
 */
public final class RegexUtils {

    /** 手机号：1 开头，第二位 3-9，共 11 位 */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    /** 身份证号：17 位数字 + 校验位（数字或 X） */
    private static final String REGEX_ID_CARD = "^\\d{17}[0-9X]$";
    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 备注/商品信息里嵌入的商品列表，写作 {{[{"gn":名称,"gc":数量,"gu":单位},...]}}
     */
    private static final Pattern ORDER_INFO = Pattern.compile("\\{\\{.*?\\}\\}", Pattern.DOTALL);

    private RegexUtils() {
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches(REGEX_MOBILE);
    }

    public static boolean isIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.toUpperCase();
        if (!id.matches(REGEX_ID_CARD)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        return id.charAt(17) == ID_CARD_CHECK[sum % 11];
    }

    /**
     * 取出嵌入的商品列表（连同两端的 "{{" "}}"），没有时返回 ""
     */
    public static String getOrderInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = ORDER_INFO.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 后台保存时转义过的字符还原，得到可解析的 JSON
     */
    public static String translation(String text) {
        return text.replace("&quot;", "\"")
                .replace("&#039;", "'")
                .replace("&#39;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
    }
}
