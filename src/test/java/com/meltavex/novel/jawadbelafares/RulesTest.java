/*
 * Unit checks of pure Utils rules: part titles from numbers, marks and their toggle, and reading
 * progress derived from the current mark. Each test sets marks through Utils and reads the result
 * back with Utils queries, with no activity involved.
 */
package com.meltavex.novel.jawadbelafares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void partNamesCoverEachRange() {
        // The cases cover units, ten, eleven and twelve, and each round ten with a compound after
        // it, up to 99.
        String[][] cases = {
                {"1", "الجزء الأول"}, {"10", "الجزء العاشر"}, {"11", "الجزء الحادي عشر"},
                {"12", "الجزء الثاني عشر"}, {"20", "الجزء العشرون"}, {"21", "الجزء الحادي والعشرون"},
                {"25", "الجزء الخامس والعشرون"}, {"30", "الجزء الثلاثون"}, {"31", "الجزء الحادي والثلاثون"},
                {"40", "الجزء الأربعون"}, {"47", "الجزء السابع والأربعون"}, {"50", "الجزء الخمسون"},
                {"53", "الجزء الثالث والخمسون"}, {"60", "الجزء الستون"}, {"66", "الجزء السادس والستون"},
                {"70", "الجزء السبعون"}, {"78", "الجزء الثامن والسبعون"}, {"80", "الجزء الثمانون"},
                {"89", "الجزء التاسع والثمانون"}, {"90", "الجزء التسعون"}, {"91", "الجزء الحادي والتسعون"},
                {"99", "الجزء التاسع والتسعون"}};
        for (String[] c : cases) {
            assertEquals(c[1], Utils.convertNumberToLetters(Integer.parseInt(c[0])));
        }
        // Numbers past 99 have no title and give null.
        assertNull(Utils.convertNumberToLetters(100));
    }

    @Test
    public void marksToggleAndBelongToTheirPart() {
        Utils.setMark("2", 3, Utils.CURR_MARK_VALUES, null);
        assertTrue(Utils.isMarked("2", 3));
        // NULL_PAGE_NUMBER asks whether part "2" holds any mark at all, whatever the page.
        assertTrue(Utils.isMarked("2", Utils.NULL_PAGE_NUMBER));
        assertFalse(Utils.isMarked("2", 1));
        assertFalse(Utils.isMarked("1", 3));
        assertEquals(3, Utils.getMarkedPage("2", Utils.CURR_MARK_VALUES));
        // -1 means no mark, both for another part and for the PREV_MARK_VALUES set, which was
        // never written.
        assertEquals(-1, Utils.getMarkedPage("1", Utils.CURR_MARK_VALUES));
        assertEquals(-1, Utils.getMarkedPage("2", Utils.PREV_MARK_VALUES));
        assertEquals(2, Utils.getMarkedPart(Utils.CURR_MARK_VALUES));

        // Marking another page in the same part moves the mark there.
        Utils.setMark("2", 1, Utils.CURR_MARK_VALUES, null);
        assertEquals(1, Utils.getMarkedPage("2", Utils.CURR_MARK_VALUES));
        // Setting the same page again removes the mark, so setMark toggles and the marked part
        // falls back to -1.
        Utils.setMark("2", 1, Utils.CURR_MARK_VALUES, null);
        assertFalse(Utils.isMarked("2", Utils.NULL_PAGE_NUMBER));
        assertEquals(-1, Utils.getMarkedPart(Utils.CURR_MARK_VALUES));
    }

    @Test
    public void readingProgressCountsThePagesBeforeTheMark() {
        assertEquals(0, Utils.getReadingProgress());
        Utils.setMark("2", 3, Utils.CURR_MARK_VALUES, null);
        // Progress is an integer percentage taken from the current mark, and getCurrentProgress
        // holds the same value.
        assertEquals(66, Utils.getReadingProgress());
        assertEquals(66, Utils.getCurrentProgress());
        Utils.setCurrentProgress(50);
        // A value set by hand is what getReadingProgress returns until a new mark is set.
        assertEquals(50, Utils.getReadingProgress());
        Utils.setMark("3", 3, Utils.CURR_MARK_VALUES, null);
        // A mark on part "3", page 3 gives 100.
        assertEquals(100, Utils.getReadingProgress());
    }
}
