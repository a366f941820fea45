/*
 * Checks the Context behaviour an AbstractContextElement subclass inherits: an element is a
 * one-entry context, and plus and minusKey go through the combined and empty contexts.
 */
package context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AbstractContextElementTest {
    private static final class Item extends AbstractContextElement {
        Item(Key key) {
            super(key);
        }
    }

    /**
     * Each anonymous key is its own object; a and replacement share the first key.
     */
    private final Key first = new Key() {};
    private final Key second = new Key() {};
    private final Item a = new Item(first);
    private final Item b = new Item(second);
    private final Item replacement = new Item(first);

    @Test
    public void foldAndGetSeeOnlyTheElementItself() {
        assertEquals("[x]", a.fold("[", (text, element) -> text + (element == a ? "x" : "?")) + "]");
        assertSame(a, a.get(first));
        assertNull(a.get(second));
    }

    @Test
    public void plusKeepsBothAndTheRightReplacesTheSameKey() {
        assertSame(a, a.plus(CombinedContext.EMPTY));
        // b.plus(replacement) keeps both keys, so adding it to a lets replacement take over a's
        // key and leaves two elements.
        Context both = a.plus(b.plus(replacement));
        assertSame(replacement, both.get(first));
        assertSame(b, both.get(second));
        assertEquals(2, both.fold(0, (count, element) -> (Integer) count + 1));
    }

    @Test
    public void minusKeyOfItsOwnKeyLeavesTheEmptyContext() {
        assertSame(CombinedContext.EMPTY, a.minusKey(first));
        assertSame(a, a.minusKey(second));
    }
}
