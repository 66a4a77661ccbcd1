package org.normebex.messenger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleControllerTest {

    @Test
    public void pluralFormsFollowTheCount() {
        assertEquals("1 minute", LocaleController.formatPluralString("Minutes", 1));
        assertEquals("5 minutes", LocaleController.formatPluralString("Minutes", 5));
        assertEquals("0 seconds", LocaleController.formatPluralString("Seconds", 0));
        assertEquals("2 hours", LocaleController.formatTtl(2 * 60 * 60));
        assertEquals("1 week", LocaleController.formatTtl(7 * 24 * 60 * 60));
    }

    @Test
    public void stringsAreFoundByKeyWhenTheIdIsMissingAndFormatted() {
        assertEquals("Hidden Name", LocaleController.getString("HiddenName", 0));
        assertEquals("Premium Order Months 3", LocaleController.formatString("PremiumOrderMonths", 0, 3));
        assertEquals("NoSuchKey", LocaleController.getString("NoSuchKey", 0));
        int[] rounded = new int[1];
        assertEquals("1.2K", LocaleController.formatShortNumber(1234, rounded));
        assertEquals(1200, rounded[0]);
    }
}
