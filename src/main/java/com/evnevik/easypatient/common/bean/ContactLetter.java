package com.evnevik.easypatient.common.bean;

/**
 * 按拼音首字母分组排序的条目
 */
public class ContactLetter {

    /** 拼音首字母，非字母为 "#" */
    public String sortLetters;
}
