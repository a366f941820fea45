/*
 * Stands in for Dart on a channel: deliver builds the call's arguments, hands the call to the
 * named channel with a fresh Reply, and the handler's success, error or notImplemented answer is
 * stored for the test to read through the fields or toString.
 */
package com.lanrirex.game;

import calls.MethodCall;

import results.MethodResult;

import java.util.LinkedHashMap;

/** The host's side of a channel: delivers one call from "Dart" and records its answer. */
final class Reply implements MethodResult {
    String kind;
    Object value;
    String code;
    String message;

    /** keyValues alternate argument names and values. */
    static Reply deliver(MainActivity activity, String channel, String method, Object... keyValues) {
        LinkedHashMap<String, Object> arguments = new LinkedHashMap<>();
        // Pairs are read two at a time, so an odd trailing name without a value is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            arguments.put((String) keyValues[i], keyValues[i + 1]);
        }
        Reply reply = new Reply();
        activity.engine.channels.get(channel).deliver(new MethodCall(method, arguments), reply);
        return reply;
    }

    @Override
    public void success(Object result) {
        kind = "success";
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        kind = "error";
        code = errorCode;
        message = errorMessage;
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }

    @Override
    public String toString() {
        // The strings match the tests' expected forms, such as "success null" when the result is
        // null.
        switch (kind) {
            case "success":
                return kind + " " + value;
            case "error":
                return kind + " " + code + " " + message;
            default:
                return kind;
        }
    }
}
