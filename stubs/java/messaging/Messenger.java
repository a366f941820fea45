/*
 * Stand-in for Flutter's method channel (the Dart side is not here). The host delivers a call from
 * "Dart" with deliver and reads the reply from its MethodResult; calls the app sends to Dart with
 * invokeMethod are recorded in sent.
 */
package messaging;

import calls.MethodCall;
import calls.MethodCallHandler;

import io.flutter.embedding.engine.FlutterEngine;

import results.MethodResult;

import java.util.ArrayList;
import java.util.List;

public final class Messenger {
    public final String name;
    public final List<MethodCall> sent = new ArrayList<>();
    private MethodCallHandler handler;

    /** Registers the channel on the engine under its name. */
    public Messenger(FlutterEngine engine, String name) {
        this.name = name;
        engine.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
        sent.add(new MethodCall(method, arguments));
    }

    /** A call from Dart; with no handler set, it answers notImplemented. */
    public void deliver(MethodCall call, MethodResult result) {
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
