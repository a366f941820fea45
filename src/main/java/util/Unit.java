/*
 * The single "nothing" value, returned where a result carries no data.
 */
package util;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
