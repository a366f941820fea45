/*
 * Base for a context element that acts as its own single-entry context: fold applies the operation
 * once to this element, get matches only its own key, and plus and minusKey delegate to SafeCasts.
 */
package context;

import checks.Checks;

import functions.TwoArgFunction;

import support.SafeCasts;

public abstract class AbstractContextElement implements Element {
    public final Key key;

    public AbstractContextElement(Key key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final Context plus(Context context) {
        return SafeCasts.plusContext(this, context);
    }

    @Override
    public final Key getKey() {
        return this.key;
    }

    @Override
    public Element get(Key key) {
        // Comparison goes through Checks.areEqual rather than ==.
        return Checks.areEqual(getKey(), key) ? this : null;
    }

    @Override
    public Context minusKey(Key key) {
        return SafeCasts.minusKeyOf(this, key);
    }
}
