/*
 * Type checks and the context operations that AbstractContextElement delegates to.
 */
package support;

import android.os.PerformanceHintManager;

import context.CombinedContext;
import context.Context;
import context.Element;
import context.Key;

public abstract class SafeCasts {
    public static boolean isSession(Object value) {
        return value instanceof PerformanceHintManager.Session;
    }

    /**
     * The empty context leaves the element as it is; otherwise the result holds the element and
     * every element of context, where one of context replaces the element if their keys match.
     */
    public static Context plusContext(Element element, Context context) {
        if (context == CombinedContext.EMPTY) {
            return element;
        }
        return CombinedContext.EMPTY.plus(element).plus(context);
    }

    /** Removing the element's own key leaves the empty context; any other key changes nothing. */
    public static Context minusKeyOf(Element element, Key key) {
        return element.get(key) != null ? CombinedContext.EMPTY : element;
    }
}
