/*
 * Parses two signed numbers written back to back, such as "+12.5-3.0", into a two-element float
 * array; it returns null on null input, no match or unparsable digits.
 */
package media.extract;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloatPairParser {
    private final Pattern pattern = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)");

    public float[] parseFloatPair(String pairString) {
        if (pairString == null) {
            return null;
        }
        Matcher matcher = this.pattern.matcher(pairString);
        // find() takes the first match anywhere in the string, and each number needs an explicit
        // sign.
        if (matcher.find() && matcher.groupCount() == 2) {
            String floatString1 = matcher.group(1);
            String floatString2 = matcher.group(2);
            try {
                return new float[]{Float.parseFloat(floatString1), Float.parseFloat(floatString2)};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
