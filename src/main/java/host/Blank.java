/*
 * A value of three parts; DefaultHolder.empty has all three null.
 */
package host;

public final class Blank {
    public final Object first;
    public final Object second;
    public final Object third;

    public Blank(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
