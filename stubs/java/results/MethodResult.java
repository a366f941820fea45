/*
 * Stand-in for Flutter's method call result: exactly one of these answers each call.
 */
package results;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
