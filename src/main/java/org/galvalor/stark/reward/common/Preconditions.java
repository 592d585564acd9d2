package org.galvalor.stark.reward.common;

import java.util.IllegalFormatException;

/**
 * Enforces various kinds of conditions. If a condition is not met, a runtime exception will be thrown.
 */
public final class Preconditions {

    // Checks that the specified object is not {@code null}.
    // Throws NullPointerException if specified object is null.
    public static void checkNotNull(Object reference) {
        // The trailing "" becomes the single format argument, so a message containing "%s" is
        // formatted with an empty string.
        check(reference, true, "Object can not be null.", "");
    }

    // Checks that the specified object is not {@code null}.
    //
    // Throws NullPointerException with specified message if specified
    // object is null.
    public static void checkNotNull(Object reference, String message) {
        check(reference, true, message, "");
    }

    /**
     * Returns false only when expected is false; both callers pass true, so a null reference
     * always throws here.
     */
    private static boolean check(Object result, boolean expected, String message, Object... args) {
        if (result == null) {
            String msg = formatMessage(message, args);
            if (expected) {
                throw new NullPointerException(msg);
            }
            return false;
        }
        return true;
    }

    private static String formatMessage(String message, Object... args) {
        String ret;
        String format = String.valueOf(message);
        try {
            ret = String.format(format, args);
        } catch (IllegalFormatException ex) {
            ret = format;
        }

        return ret;
    }


}
