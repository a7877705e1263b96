/*
 * Calls Validation's static rules directly and checks each one with a value it accepts next to one
 * just outside the rule.
 */
package in.trect.imeify.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules that registration and ShowMyImei rest on. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void blankIsOnlyTheEmptyString() {
        // A single space is not blank, so blank means length zero and not whitespace only.
        assertTrue(Validation.isBlank(""));
        assertFalse(Validation.isBlank(" "));
    }

    @Test
    public void usernameMayNotHoldASpace() {
        assertTrue(Validation.isValidUsername("shopkeeper"));
        assertFalse(Validation.isValidUsername("shop keeper"));
    }

    @Test
    public void phoneLengthDependsOnTheCountry() {
        // IND takes 10 digits and rejects 9, while UAE takes 9 and rejects 7.
        assertTrue(Validation.isValidPhone("9876543210", "IND"));
        assertFalse(Validation.isValidPhone("987654321", "IND"));
        assertTrue(Validation.isValidPhone("987654321", "UAE"));
        assertFalse(Validation.isValidPhone("1234567", "UAE"));
        // An empty alternate number passes while a short one fails, so the alternate is optional
        // but checked when given.
        assertTrue(Validation.isValidAltPhone("", "IND"));
        assertFalse(Validation.isValidAltPhone("12345", "IND"));
    }

    @Test
    public void imeiIsElevenToSixteenDigits() {
        // 15 digits pass. Too few digits, a letter, or 17 digits fail.
        assertTrue(Validation.isValidIMEI("356938035643809"));
        assertFalse(Validation.isValidIMEI("12345"));
        assertFalse(Validation.isValidIMEI("35693803564380A"));
        assertFalse(Validation.isValidIMEI("12345678901234567"));
    }
}
