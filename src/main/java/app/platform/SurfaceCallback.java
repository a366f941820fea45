/*
 * Follows the engine's surface of the activity's SurfaceProducer. When the engine recreates it, a
 * native window is taken for the new surface and surfaceAvailable is sent to Dart with the texture
 * id and window; before the old surface goes, surfaceCleanup is sent with the texture id.
 */
package app.platform;

import collections.MapHelper;

import com.lanrirex.game.MainActivity;

import io.flutter.view.TextureRegistry;

import util.NamedValue;

import java.util.LinkedHashMap;

/** SurfaceProducer callback that reports surface changes on MainActivity.channel. */
public final class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    /** 0: follows the surfaceProducer of activity. */
    public final int kind;
    public final MainActivity activity;

    public SurfaceCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSurfaceAvailable() {
        TextureRegistry.SurfaceProducer producer = activity.surfaceProducer;
        if (producer == null) {
            return;
        }
        long nativeWindow = MainActivity.acquireNativeWindow(activity, producer.getSurface());
        send("surfaceAvailable", new NamedValue("textureId", producer.id()), new NamedValue("nativeWindow", nativeWindow));
    }

    @Override
    public final void onSurfaceCleanup() {
        TextureRegistry.SurfaceProducer producer = activity.surfaceProducer;
        if (producer != null) {
            send("surfaceCleanup", new NamedValue("textureId", producer.id()));
        }
    }

    private void send(String method, NamedValue... entries) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>(MapHelper.mapCapacity(entries.length));
        MapHelper.putAll(map, entries);
        activity.channel.invokeMethod(method, map);
    }
}
