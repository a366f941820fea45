/*
 * An operation of two arguments, as fold takes it.
 */
package functions;

public interface TwoArgFunction {
    Object invoke(Object first, Object second);
}
