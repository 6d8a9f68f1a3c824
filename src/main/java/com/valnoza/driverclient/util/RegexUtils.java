/*
 * Validates mobile and ID-card numbers with anchored regexes. It also pulls an embedded goods list
 * out of free text, and translation() turns escaped entities back into characters.
 */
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
    /** 身份证号：18 位，6 位地区码 + 出生日期 + 3 位顺序码 + 末位（数字或 X） */
    private static final String REGEX_ID_CARD =
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";
    /**
     * 备注/商品信息里嵌入的商品列表，写作 {{[{"gn":名称,"gc":数量,"gu":单位},...]}}
     */
    private static final Pattern ORDER_INFO = Pattern.compile("\\{\\{.*?\\}\\}", Pattern.DOTALL);

    private RegexUtils() {
    }

    public static boolean isMobileNO(String mobile) {
        // matches() must cover the whole string: "13812345678" passes, while "12812345678" fails
        // on its second digit.
        return mobile != null && mobile.matches(REGEX_MOBILE);
    }

    public static boolean isIDCard(String idCard) {
        // The month and day parts are only range-checked, so a day of 30 is accepted in any month,
        // and the last character is not verified against the other digits.
        return idCard != null && idCard.matches(REGEX_ID_CARD);
    }

    /**
     * 取出嵌入的商品列表（连同两端的 "{{" "}}"），没有时返回 ""
     */
    public static String getOrderInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = ORDER_INFO.matcher(text);
        // The reluctant .*? stops at the first "}}", and DOTALL lets the list span several lines;
        // in "a {{[x]}} b {{y}}" only "{{[x]}}" is returned.
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 后台保存时转义过的字符还原，得到可解析的 JSON
     */
    public static String translation(String text) {
        // "&amp;" is replaced last, so "&amp;quot;" becomes "&quot;" and is not decoded a second
        // time into a quote. A null text throws NullPointerException.
        return text.replace("&quot;", "\"")
                .replace("&#039;", "'")
                .replace("&#39;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
    }
}
