/*
 * Builds six LettersModel entries in mixed order and sorts them with LettersSorting. It then
 * checks the resulting name order and LettersAdapter's lookup of the first row for a letter. Both
 * tests use sorted(), so the positions in the second test follow the order shown in the first.
 */
package com.example.jihuojie.jihuojiepro.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * 品牌字母列表：按字母排序、"#"在最后，字母栏跳到该字母的第一行。
 */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {

    private static LettersModel model(String name, String letter) {
        LettersModel m = new LettersModel();
        m.setName(name);
        m.setLetter(letter);
        return m;
    }

    private static ArrayList<LettersModel> sorted() {
        ArrayList<LettersModel> list = new ArrayList<>();
        list.add(model("7天", "#"));
        list.add(model("资生堂", "Z"));
        list.add(model("爱他美", "A"));
        list.add(model("3M", "#"));
        list.add(model("耐克", "N"));
        list.add(model("阿迪达斯", "A"));
        // Within one letter the expected order is insertion order, which Collections.sort, being
        // stable, keeps whenever LettersSorting ranks two entries equal.
        Collections.sort(list, new LettersSorting());
        return list;
    }

    @Test
    public void sortsByLetterWithHashLast() {
        StringBuilder names = new StringBuilder();
        for (LettersModel m : sorted()) {
            names.append(m.getName()).append(' ');
        }
        assertEquals("爱他美 阿迪达斯 耐克 资生堂 7天 3M ", names.toString());
    }

    @Test
    public void positionForLetterIsItsFirstRow() {
        LettersAdapter adapter = new LettersAdapter(RuntimeEnvironment.getApplication(), sorted(),
                new HashMap<String, String>());
        // Positions index the sorted list A, A, N, Z, #, #: A is at 0, N at 2 and # at 4, and a
        // letter with no entry gives -1.
        assertEquals(0, adapter.getPositionForNmae('A'));
        assertEquals(2, adapter.getPositionForNmae('N'));
        assertEquals(4, adapter.getPositionForNmae('#'));
        assertEquals(-1, adapter.getPositionForNmae('B'));
    }
}
