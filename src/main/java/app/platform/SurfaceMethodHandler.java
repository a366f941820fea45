/*
 * Handles texture surface method calls. createSurface goes through MainActivity.createSurface,
 * while resizeSurface and releaseSurface act on the activity's surfaceProducer. Each scheduleFrame
 * first reports frame timing to the lazily created AdpfHintController, then asks the producer for
 * a frame. Any exception from argument casts or platform calls becomes a surface_error reply.
 */
package app.platform;

import calls.MethodCall;
import calls.MethodCallHandler;
import results.MethodResult;

import com.lanrirex.game.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.TextureRegistry;

import util.LazyHolder;
import util.UninitializedMarker;

/** Texture surface and frame scheduling method handling. */
public final class SurfaceMethodHandler implements MethodCallHandler {
    public final MainActivity activity;
    /**
     * Handed to MainActivity.createSurface on createSurface and not otherwise used here.
     */
    public final FlutterEngine engine;

    public SurfaceMethodHandler(MainActivity activity, FlutterEngine engine) {
        this.activity = activity;
        this.engine = engine;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        try {
            String method = call.method;
            if (method != null) {
                switch (method.hashCode()) {
                    case -959670618:
                        if (method.equals("releaseSurface")) {
                            // The producer is released if present and the field is cleared, so
                            // later resize and schedule calls skip it.
                            TextureRegistry.SurfaceProducer surfaceProducer = activity.surfaceProducer;
                            if (surfaceProducer != null) {
                                surfaceProducer.release();
                            }
                            activity.surfaceProducer = null;
                            result.success(null);
                            return;
                        }
                        result.notImplemented();
                        return;
                    case -310315687:
                        if (method.equals("resizeSurface")) {
                            // Both sizes are read from the call; when no producer exists yet, the
                            // call still succeeds without effect. A missing size is answered with
                            // surface_error.
                            Integer width = (Integer) call.argument("width");
                            if (width != null) {
                                Integer height = (Integer) call.argument("height");
                                if (height != null) {
                                    TextureRegistry.SurfaceProducer surfaceProducer = activity.surfaceProducer;
                                    if (surfaceProducer != null) {
                                        surfaceProducer.setSize(width, height);
                                    }
                                    result.success(null);
                                    return;
                                }
                            }
                            result.error("surface_error", "resizeSurface needs width and height", null);
                            return;
                        }
                        result.notImplemented();
                        return;
                    case 393285649:
                        if (method.equals("createSurface")) {
                            Integer widthArg = (Integer) call.argument("width");
                            // Missing sizes default to 1280 by 720; this branch sends no reply
                            // itself and passes the MethodResult on to createSurface.
                            int width = widthArg != null ? widthArg.intValue() : 1280;
                            Integer heightArg = (Integer) call.argument("height");
                            activity.createSurface(engine, width, heightArg != null ? heightArg.intValue() : 720, result);
                            return;
                        }
                        result.notImplemented();
                        return;
                    case 1654664470:
                        if (method.equals("scheduleFrame")) {
                            // Arguments are read as Number so both Integer and Long encodings are
                            // accepted; a missing value stays null, and reportFrame then skips
                            // that part.
                            Number workUsArg = (Number) call.argument("workUs");
                            Long workUs = workUsArg != null ? Long.valueOf(workUsArg.longValue()) : null;
                            Number targetFpsArg = (Number) call.argument("targetFps");
                            Integer targetFps = targetFpsArg != null ? Integer.valueOf(targetFpsArg.intValue()) : null;
                            // Create the controller on first use.
                            LazyHolder lazy = activity.lazyController;
                            // UninitializedMarker.UNINITIALIZED marks a value not yet created. The
                            // first scheduleFrame runs the stored factory, keeps its result in value
                            // and drops the factory, so it runs only once.
                            if (lazy.value == UninitializedMarker.UNINITIALIZED) {
                                ControllerFactory initializer = lazy.factory;
                                lazy.value = initializer.create();
                                lazy.factory = null;
                            }
                            ((AdpfHintController) lazy.value).reportFrame(workUs, targetFps);
                            // The frame is requested only after the hint session has been updated
                            // for this call.
                            TextureRegistry.SurfaceProducer surfaceProducer = activity.surfaceProducer;
                            if (surfaceProducer != null) {
                                surfaceProducer.scheduleFrame();
                            }
                            result.success(null);
                            return;
                        }
                        result.notImplemented();
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            }
            result.notImplemented();
        } catch (Throwable e) {
            // Wrong argument types raise ClassCastException and are reported here with the
            // exception message, or its text when the message is null.
            String message = e.getMessage();
            result.error("surface_error", message == null ? e.toString() : message, null);
        }
    }
}
