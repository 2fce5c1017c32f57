/*
 * Checks two helpers in Utils: validateEmail's accept and reject cases, and convertDate.
 * convertDate turns server timestamps such as 2025-01-31T00:00:00 into day, short month and year
 * text, and gives empty text when the input is null, empty or not in that form.
 */
package com.sellevex.app.prowider.Utils;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The plain Application: these tests need none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void validateEmailAcceptsAddresses() {
        assertTrue(Utils.validateEmail("student@example.com"));
        assertTrue(Utils.validateEmail("first.last+jobs@uni.example.edu.my"));
    }

    @Test
    public void validateEmailRejectsOtherText() {
        assertFalse(Utils.validateEmail(""));
        assertFalse(Utils.validateEmail("student"));
        assertFalse(Utils.validateEmail("student@"));
        assertFalse(Utils.validateEmail("@example.com"));
        assertFalse(Utils.validateEmail("student@example"));
        assertFalse(Utils.validateEmail("stu dent@example.com"));
    }

    @Test
    public void convertDateShowsServerDates() {
        assertEquals("31 Jan 2025", Utils.convertDate("2025-01-31T00:00:00"));
        // Fractional seconds are accepted, and a time just before midnight still gives the same
        // day, 05 Mar.
        assertEquals("05 Mar 2024", Utils.convertDate("2024-03-05T23:59:59.997"));
    }

    @Test
    public void convertDateGivesEmptyTextForMissingOrBadDates() {
        assertEquals("", Utils.convertDate(null));
        assertEquals("", Utils.convertDate(""));
        assertEquals("", Utils.convertDate("31/01/2025"));
        assertEquals("", Utils.convertDate("2025-01-31"));
        // February 30 is rejected rather than rolled into March, so the date is checked strictly.
        assertEquals("", Utils.convertDate("2025-02-30T10:00:00"));
    }
}
