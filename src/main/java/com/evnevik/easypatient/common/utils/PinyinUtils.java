/*
 * Builds an abbreviation from the first pinyin letter of each Chinese character, keeping other
 * non-whitespace characters and dropping whitespace: "北京 A1" gives "bjA1".
 */
package com.evnevik.easypatient.common.utils;

/**
 * 拼音工具
 */
public class PinyinUtils {

    /**
     * 简拼：每个汉字取拼音首字母，其它非空白字符原样保留，如 "北京医院" 得到 "bjyy"
     */
    public static String getFirstLetters(String text) {
        StringBuilder sb = new StringBuilder();
        CharacterParser parser = CharacterParser.getInstance();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = parser.getPinyin(c);
            if (pinyin != null) {
                sb.append(pinyin.charAt(0));
            } else if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
