/*
 * Shares one Blank built from three nulls and a mutable current Blank, initially null.
 */
package defaults;

import host.Blank;

public abstract class DefaultHolder {
    public static final Blank empty = new Blank(null, null, null);
    public static Blank current = null;
}
