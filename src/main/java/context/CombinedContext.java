/*
 * The empty context and any context of several elements, kept in insertion order by key.
 */
package context;

import functions.TwoArgFunction;

import java.util.LinkedHashMap;

public final class CombinedContext implements Context {
    public static final CombinedContext EMPTY = new CombinedContext(new LinkedHashMap<>());

    public final LinkedHashMap<Key, Element> elements;

    public CombinedContext(LinkedHashMap<Key, Element> elements) {
        this.elements = elements;
    }

    @Override
    public Element get(Key key) {
        return elements.get(key);
    }

    @Override
    public Object fold(Object initial, TwoArgFunction operation) {
        Object result = initial;
        for (Element element : elements.values()) {
            result = operation.invoke(result, element);
        }
        return result;
    }

    /** Elements of context are added last and replace any held under the same key. */
    @Override
    public Context plus(Context context) {
        LinkedHashMap<Key, Element> combined = new LinkedHashMap<>(elements);
        context.fold(combined, (map, element) -> {
            combined.put(((Element) element).getKey(), (Element) element);
            return map;
        });
        return new CombinedContext(combined);
    }

    @Override
    public Context minusKey(Key key) {
        LinkedHashMap<Key, Element> rest = new LinkedHashMap<>(elements);
        rest.remove(key);
        return new CombinedContext(rest);
    }
}
