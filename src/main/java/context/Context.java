/*
 * A set of elements, at most one for each key.
 */
package context;

import functions.TwoArgFunction;

public interface Context {
    Element get(Key key);

    Object fold(Object initial, TwoArgFunction operation);

    Context plus(Context context);

    Context minusKey(Key key);
}
