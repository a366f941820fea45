/*
 * Stand-in for the Flutter engine's renderer (not rebuilt here): createSurfaceProducer makes a new surface producer
 * with the next texture id.
 */
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry;

public final class FlutterRenderer {
    private long nextTextureId;

    public TextureRegistry.SurfaceProducer createSurfaceProducer(int lifecycle) {
        return new TextureRegistry.SurfaceProducer(nextTextureId++);
    }
}
