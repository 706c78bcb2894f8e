/*
 * Unit tests, with no Android runtime, for phone formatting and checking: PhoneMask turns a digit
 * string into the bracketed form as it grows and strips it back to digits, and PhoneValidator
 * accepts or refuses whole numbers.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

import com.oblera.scm.nextgenapp.utils.mask.PhoneMask;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone mask while a number is typed, and which numbers the validator accepts.
 */
public class PhoneRulesTest {

    @Test
    public void masksLandlineMobileAndPartialNumbers() {
        PhoneMask mask = new PhoneMask();
        assertEquals("(11) 3456-7890", mask.mask("1134567890"));
        // Input already masked with the wrong grouping is regrouped: eleven digits put five digits
        // before the dash.
        assertEquals("(11) 91234-5678", mask.mask("(11) 9123-45678"));
        assertEquals("(11) 34", mask.mask("1134"));
        assertEquals("", mask.mask(""));
        assertEquals("11912345678", mask.unmask("(11) 91234-5678"));
    }

    @Test
    public void acceptsOnlyKnownAreaCodesAndLengths() {
        PhoneValidator validator = new PhoneValidator();
        assertTrue(validator.isValid("1134567890"));
        assertTrue(validator.isValid("11912345678"));
        // Refused in turn: area code 10, a nine-digit number, and an eleven-digit number starting
        // 118 rather than 119.
        assertFalse(validator.isValid("1012345678"));
        assertFalse(validator.isValid("113456789"));
        assertFalse(validator.isValid("11812345678"));
    }
}
