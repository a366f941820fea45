/*
 * Marks a LazyHolder value that has not been built yet.
 */
package util;

public enum UninitializedMarker {
    UNINITIALIZED
}
