/*
 * Orders entries by their letter with String.compareTo, so "A" comes before "B", and puts every
 * "#" entry after all lettered ones.
 */
package com.example.jihuojie.jihuojiepro.utils;

import java.util.Comparator;

/**
 * 按首字母排序品牌，"#"排在最后；同一字母的品牌保持原来的顺序。
 */
public class LettersSorting implements Comparator<LettersModel> {

    @Override
    public int compare(LettersModel a, LettersModel b) {
        boolean aOther = "#".equals(a.getLetter());
        boolean bOther = "#".equals(b.getLetter());
        if (aOther || bOther) {
            // Two "#" entries compare equal. A single "#" sorts after any letter, e.g. comparing
            // "#" with "Z" gives 1 and "Z" with "#" gives -1.
            return aOther == bOther ? 0 : (aOther ? 1 : -1);
        }
        return a.getLetter().compareTo(b.getLetter());
    }
}
