package com.oblera.scm.nextgenapp.utils.mask;

/**
 * Formats a phone number as "(11) 1234-5678", or "(11) 91234-5678" for 11 digits, also while it is
 * being typed.
 */
public class PhoneMask {

    public String mask(String text) {
        String digits = unmask(text);
        int length = digits.length();
        // The dash goes before the last four digits of a complete number.
        int dash = length > 10 ? 7 : 6;
        StringBuilder masked = new StringBuilder();
        if (length > 0) {
            masked.append('(').append(digits, 0, Math.min(length, 2));
        }
        if (length > 2) {
            masked.append(") ").append(digits, 2, Math.min(length, dash));
        }
        if (length > dash) {
            masked.append('-').append(digits.substring(dash));
        }
        return masked.toString();
    }

    public String unmask(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }
}
