/*
 * Checks whether a string is an 11-digit number of the form 1, then 3–9, then nine digits. For
 * example, 13800138000 passes, 12345678901 fails on the second digit, and null or a 10-digit
 * string returns false.
 */
package WelneRen;

import java.util.regex.Pattern;

/**
 * 手机号格式校验
 */
public class PhoneFormatCheckUtils {

    // 大陆手机号：11位，1开头，第二位 3-9
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是大陆手机号
     */
    public static boolean isPhoneLegal(String str) {
        if (str == null) {
            return false;
        }
        return CHINA_PHONE.matcher(str).matches();
    }
}
