/*
 * Identifies the element stored under it in a context.
 */
package context;

public interface Key {
}
