/*
 * Null and equality checks shared by the platform code.
 */
package checks;

import java.util.Objects;

public abstract class Checks {
    /** Throws NullPointerException when the value is null. */
    public static void requireNonNull(Object value) {
        Objects.requireNonNull(value);
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
