/*
 * Stand-in for the Flutter engine (not rebuilt here): it holds the renderer that makes surface
 * producers and the method channels registered on it, by name.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import messaging.Messenger;

import java.util.LinkedHashMap;

public final class FlutterEngine {
    public final FlutterRenderer renderer = new FlutterRenderer();
    public final LinkedHashMap<String, Messenger> channels = new LinkedHashMap<>();
}
