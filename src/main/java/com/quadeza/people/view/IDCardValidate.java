/*
 * Accepts only 17 digits followed by a digit or X/x. Characters 7 to 14 must form a real date, on
 * or after 1900 and not in the future; non-lenient parsing rejects a date such as 20230230. The
 * last character must also match the check code computed from the weighted digit sum.
 */
package com.quadeza.people.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks a mainland resident ID-card number: 18 characters, a real birth date, the check digit. */
public class IDCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean validate_effective(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, taken modulo 11, picks the expected last
        // character: remainder 0 needs '1', and remainder 2 needs 'X'. A lower-case x also passes
        // through toUpperCase.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
