/*
 * A factory that builds its value on demand.
 */
package f0;

public interface a_2 {
    Object create();
}
