package org.welberia.callshow.lookup;

/**
 * Makes numbers comparable: keeps the digits (and a leading '+'), then drops the +86 / 0086
 * country prefix.
 */
final class PhoneNumberNormalizer {
    static String normalize(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        String digits = sb.toString();
        if (digits.startsWith("+86")) {
            return digits.substring(3);
        }
        if (digits.startsWith("0086")) {
            return digits.substring(4);
        }
        return digits;
    }
}
