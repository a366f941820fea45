/*
 * A factory that builds its value on demand.
 */
package functions;

public interface Factory {
    Object create();
}
