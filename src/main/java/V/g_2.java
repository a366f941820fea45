/*
 * The single "nothing" value, returned where a result carries no data.
 */
package V;

public final class g_2 {
    public static final g_2 a = new g_2();

    private g_2() {
    }
}
