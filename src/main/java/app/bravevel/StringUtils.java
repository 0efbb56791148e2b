/*
 * Null-tolerant checks for empty and equal character sequences.
 */
package app.bravevel;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Equal references, including two nulls, count as equal, while a single null does not. Lengths
     * must match; two Strings are compared with equals, and any other pair char by char. So a
     * StringBuilder holding "ab" equals the String "ab".
     */
    public static boolean isEqual(CharSequence cs1, CharSequence cs2) {

        if (cs1 == cs2) {
            return true;
        }

        if (cs1 == null || cs2 == null) {
            return false;
        }

        boolean flag = true;
        int length1 = cs1.length();

        if (length1 == cs2.length()) {

            if ((cs1 instanceof String) && (cs2 instanceof String)) {
                flag = cs1.equals(cs2);
            } else {
                int i = 0;
                while (i < length1) {
                    if (cs1.charAt(i) != cs2.charAt(i)) {
                        flag = false;
                        break;
                    }
                    i++;
                }
            }
        } else {
            flag = false;
        }

        return flag;

    }

}
