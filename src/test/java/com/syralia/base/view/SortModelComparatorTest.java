package com.syralia.base.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The A-Z index of the contact and country lists: entries are filed under the upper-case first
 * letter of their name, anything else under "#", which sorts after every letter.
 */
@RunWith(RobolectricTestRunner.class)
public class SortModelComparatorTest {

    @Test
    public void namesAreFiledUnderTheirFirstLetterAndOthersUnderHash() {
        assertEquals("B", new SortModel("bob").sortLetters);
        assertEquals("#", new SortModel("42 street").sortLetters);
        assertEquals("#", new SortModel("").sortLetters);
    }

    @Test
    public void hashSortsLastAndAtSortsFirst() {
        SortModel at = new SortModel("x");
        at.sortLetters = "@";
        List<SortModel> list = new ArrayList<>(Arrays.asList(
                new SortModel("9lives"), new SortModel("zoe"), at, new SortModel("adam")));
        Collections.sort(list, new SortModelComparator<>());
        assertEquals("@", list.get(0).sortLetters);
        assertEquals("A", list.get(1).sortLetters);
        assertEquals("Z", list.get(2).sortLetters);
        assertEquals("#", list.get(3).sortLetters);
    }
}
