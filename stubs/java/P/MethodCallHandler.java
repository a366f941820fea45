/*
 * Stand-in for Flutter's method call handler: answers one call on a channel.
 */
package P;

import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
