/*
 * A context entry that is itself a context holding only this entry.
 */
package context;

public interface Element extends Context {
    Key getKey();
}
