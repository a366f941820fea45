/*
 * Stand-in for Flutter's method call handler: answers one call on a channel.
 */
package calls;

import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
