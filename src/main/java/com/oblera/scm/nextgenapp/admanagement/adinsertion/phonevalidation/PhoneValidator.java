package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

import java.util.regex.Pattern;

public class PhoneValidator {

    // Mobile numbers with the leading ninth digit
    final private String REGEX_9_DIGIT_IMPLANTED = "([189][1-9]|2[12478]|3[1234578]|7[134579])9\\d{8}";

    // Mobile numbers in area codes 61-69 with the ninth digit followed by 7, 8 or 9
    final private String REGEX_9_DIGIT_IMPLANTED_STARTING_WITH_7_8_OR_9 = "6[1-9]9[987]\\d{7}";

    // Mobile numbers where the leading ninth digit is optional
    final private String REGEX_9_DIGIT_WILL_BE_IMPLANTED_IN_NOVEMBER = "(4[1-9]|5[1345])9?[987]\\d{7}";

    // Regex that identifies the specialized mobile numbers
    final private String REGEX_SPECIALIZED_MOBILE_SERVICE = "(1[1-9]7[0789]|2[124]7[078]|3[147]7[78]|(27|4[1-478]|5[14]|6[125]|7[135]|8[15])78)\\d{6}";

    final private Pattern MOBILE_NUMBER = Pattern.compile("^(" + REGEX_9_DIGIT_IMPLANTED+ "|" + REGEX_9_DIGIT_IMPLANTED_STARTING_WITH_7_8_OR_9 +  "|"
             + REGEX_9_DIGIT_WILL_BE_IMPLANTED_IN_NOVEMBER  + "|" + REGEX_SPECIALIZED_MOBILE_SERVICE + ")$");

    final private Pattern LANDLINE_NUMBER = Pattern.compile("^([14689][1-9]|2[12478]|3[1234578]|5[1345]|7[134579])[2345]\\d{7}$");

    /**
     * Expects digits only with no mask characters, since both patterns are anchored and accept
     * nothing else. Landline matches are 10 digits long; mobile matches are 10 or 11. A null phone
     * makes matcher() throw.
     */
    public boolean isValid(final String phone) {
        return LANDLINE_NUMBER.matcher(phone).matches() || MOBILE_NUMBER.matcher(phone).matches();
    }
}
