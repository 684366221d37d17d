/*
 * Converts a string to lowercase toneless pinyin with pinyin4j, one character at a time, and
 * leaves anything outside the common CJK range untouched, so "中a" becomes "zhonga".
 */
package com.zaltario.utils.charsortutils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    public static String toPinyin(String chStr) {
        String pinyin = "";
        // 创建输出格式（定义转换规则）
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        // 设置输出的拼音字符的样式，如大小写
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 设置输出拼音的音标样式，如（中文）“lǜ” , “lǚ”
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // 设置输出拼音的音标的样式，如（英文）ü”的样式
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // chStr must be non-null; surrounding whitespace is trimmed before conversion.
        char[] c = chStr.trim().toCharArray();

        try {
            for (char c1 : c) {
                // Only U+4E00 to U+9FA5 is converted; digits, Latin letters and other symbols are
                // appended as they are.
                boolean matches = String.valueOf(c1).matches("[\\u4E00-\\u9FA5]+");
                if (matches) {
                    // 应该为汉字的条件下
                    String[] strings = PinyinHelper.toHanyuPinyinStringArray(c1, outputFormat);
                    // For a character with several readings, only the first returned reading is
                    // used.
                    pinyin += strings[0];
                } else {
                    pinyin += String.valueOf(c1);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyin;
    }
}
