/*
 * Checks one mixed name: the Chinese characters become pinyin, while the Latin letters and the
 * digit stay as they are.
 */
package com.example.jihuojie.jihuojiepro.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 汉字转成不带声调的小写拼音，字母和数字原样保留。
 */
public class Trans2PinYinTest {

    @Test
    public void mixedChineseAndLatinName() {
        assertEquals("naikeNike2", Trans2PinYin.trans2PinYin("耐克Nike2"));
    }
}
