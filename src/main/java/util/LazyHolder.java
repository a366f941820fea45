/*
 * Holds a value that is built on first use: value stays UninitializedMarker.UNINITIALIZED until a
 * reader runs factory, stores its result in value and clears factory.
 */
package util;

import app.platform.ControllerFactory;

public final class LazyHolder {
    public ControllerFactory factory;
    public Object value;
}
