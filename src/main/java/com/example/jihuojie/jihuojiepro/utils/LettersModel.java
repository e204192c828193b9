/*
 * Plain holder for one brand entry: a name and the single letter group it belongs to.
 * LettersSorting orders lists of these by that letter.
 */
package com.example.jihuojie.jihuojiepro.utils;

/**
 * 品牌字母列表的一项：品牌名和它的首字母（A-Z或"#"）。
 */
public class LettersModel {

    private String name;
    private String letter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
