/*
 * Stand-in for Flutter's texture registry (not rebuilt here). A SurfaceProducer backs its texture
 * with a real SurfaceTexture and Surface; recreateSurface does what the engine does when it
 * replaces the surface: cleanup on the callback, a new surface, then available.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface TextureRegistry {
    final class SurfaceProducer {
        public interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }

        private final long id;
        public int width;
        public int height;
        public int scheduledFrames;
        public boolean released;
        private Callback callback;
        private SurfaceTexture texture;
        private Surface surface;

        public SurfaceProducer(long id) {
            this.id = id;
        }

        public long id() {
            return id;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            if (texture != null) {
                texture.setDefaultBufferSize(width, height);
            }
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        /** The current surface, made on first use; null once released. */
        public Surface getSurface() {
            if (surface == null && !released) {
                texture = new SurfaceTexture(false);
                texture.setDefaultBufferSize(width, height);
                surface = new Surface(texture);
            }
            return surface;
        }

        public void scheduleFrame() {
            scheduledFrames++;
        }

        public void release() {
            releaseSurface();
            released = true;
        }

        public void recreateSurface() {
            if (callback != null) {
                callback.onSurfaceCleanup();
            }
            releaseSurface();
            getSurface();
            if (callback != null) {
                callback.onSurfaceAvailable();
            }
        }

        private void releaseSurface() {
            if (surface != null) {
                surface.release();
                texture.release();
            }
            surface = null;
            texture = null;
        }
    }
}
