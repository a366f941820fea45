/*
 * Hosts the Flutter game and hands surfaces to native code: createSurface swaps in a new
 * SurfaceProducer, gets its ANativeWindow through the JNI library, and replies with the texture
 * id, window pointer and size. requestRefreshRate runs on create and resume and stores the chosen
 * display rate in refreshRate, which feeds the lazily built AdpfHintController. That controller is
 * always used under its own monitor. Pause and destroy close its session, while resume and surface
 * creation update it.
 */
package com.lanrirex.game;

import app.platform.AdpfHintController;
import app.platform.ControllerFactory;
import app.platform.SurfaceCallback;
import app.platform.SurfaceMethodHandler;
import app.platform.UpdaterMethodHandler;

import host.BaseActivity;

import checks.Checks;

import results.MethodResult;

import messaging.Messenger;

import util.LazyHolder;
import util.NamedValue;
import util.UninitializedMarker;

import collections.MapHelper;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 入口 Activity：向 Flutter 提供 SurfaceProducer 后备纹理，并把它的 ANativeWindow 交给 native 侧。
 */
public final class MainActivity extends BaseActivity {
    public static final int STABILITY = 0;
    /** 引擎暴露出来的 Surface 后备纹理。onDestroy 时释放。 */
    public TextureRegistry.SurfaceProducer surfaceProducer;
    /** ADPF 性能提示控制器，首次使用时创建。 */
    public final LazyHolder lazyController;
    /** 申请到的刷新率(Hz)，用于算目标帧时长。 */
    public float refreshRate = 60.0f;
    public Messenger channel;

    /**
     * Wraps a ControllerFactory in a LazyHolder marked UNINITIALIZED, so the controller is built
     * only when a later method first reads it.
     */
    public MainActivity() {
        lazyController = new LazyHolder();
        lazyController.factory = new ControllerFactory(0, this);
        lazyController.value = UninitializedMarker.UNINITIALIZED;
    }

    /** 供回调类调用私有 native 方法。 */
    public static final long acquireNativeWindow(MainActivity activity, Surface surface) {
        return activity.nativeAcquireNativeWindow(surface);
    }

    /**
     * 新建一个 SurfaceProducer，取出其 ANativeWindow，并把纹理 id、窗口指针和尺寸回给调用方。
     */
    public final void createSurface(FlutterEngine engine, int width, int height, MethodResult result) {
        // Any earlier producer is released and the field cleared first, so a failure below leaves
        // surfaceProducer null rather than pointing at a released texture.
        if (surfaceProducer != null) {
            surfaceProducer.release();
        }
        surfaceProducer = null;
        TextureRegistry.SurfaceProducer producer = engine.renderer.createSurfaceProducer(1);
        // Zero or negative sizes become 1, so 0 by -5 gives 1x1, but the reply map below still
        // reports the width and height as they were passed in.
        producer.setSize(width < 1 ? 1 : width, height < 1 ? 1 : height);
        producer.setCallback(new SurfaceCallback(0, this));
        Surface surface = producer.getSurface();
        Checks.requireNonNull(surface);
        long nativeWindow = nativeAcquireNativeWindow(surface);
        // A zero pointer means no window was obtained; the new producer is released here because
        // it was never stored, and no controller work happens.
        if (nativeWindow == 0L) {
            producer.release();
            result.error("no_native_window", "无法从 Surface 获取 ANativeWindow", null);
            return;
        }
        surfaceProducer = producer;
        LazyHolder holder = lazyController;
        // Same lazy-init step as in the lifecycle methods: build from the factory once, then drop
        // the factory so this check stays false afterwards.
        if (holder.value == UninitializedMarker.UNINITIALIZED) {
            ControllerFactory factory = holder.factory;
            Checks.requireNonNull(factory);
            holder.value = factory.create();
            holder.factory = null;
        }
        AdpfHintController controller = (AdpfHintController) holder.value;
        float rate = this.refreshRate;
        synchronized (controller) {
            // Below API 31 the controller is left untouched, though the surface is still returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 只接受有限的正刷新率
                if (Math.abs(rate) <= Float.MAX_VALUE && rate > 0.0f) {
                    // NaN, infinity and 0 fail the test above and keep the previous refreshRate;
                    // 90.0 replaces it.
                    controller.refreshRate = rate;
                }
                // Reuses the controller's own targetFps, so only the refresh rate changes
                // before the session update.
                controller.updateTargetFps(controller.targetFps);
                controller.updateSession(true);
            }
        }
        NamedValue[] entries = new NamedValue[4];
        entries[0] = new NamedValue("textureId", producer.id());
        entries[1] = new NamedValue("nativeWindow", nativeWindow);
        entries[2] = new NamedValue("width", width);
        entries[3] = new NamedValue("height", height);
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>(MapHelper.mapCapacity(4));
        MapHelper.putAll(map, entries);
        result.success(map);
    }

    /** 在与当前分辨率相同的显示模式中申请刷新率最高的一个。 */
    public final void requestRefreshRate() {
        try {
            // The activity's getDisplay needs API 30; older levels fall back to the window
            // manager's default display.
            Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getDisplay() : getWindowManager().getDefaultDisplay();
            if (display == null) {
                return;
            }
            Display.Mode cur = display.getMode();
            Display.Mode[] modes = display.getSupportedModes();
            // Only modes with the current physical resolution are candidates, so the request never
            // changes resolution.
            ArrayList<Display.Mode> filtered = new ArrayList<>();
            for (Display.Mode mode : modes) {
                if (mode.getPhysicalWidth() == cur.getPhysicalWidth()
                        && mode.getPhysicalHeight() == cur.getPhysicalHeight()) {
                    filtered.add(mode);
                }
            }
            Iterator<Display.Mode> iterator = filtered.iterator();
            Display.Mode pick = null;
            // Linear max search: with 60, 90 and 120 Hz modes it picks 120, and a tie keeps the
            // earlier mode because the comparison is strict.
            if (iterator.hasNext()) {
                pick = iterator.next();
                if (iterator.hasNext()) {
                    float best = pick.getRefreshRate();
                    do {
                        Display.Mode candidate = iterator.next();
                        float rate = candidate.getRefreshRate();
                        if (Float.compare(best, rate) < 0) {
                            pick = candidate;
                            best = rate;
                        }
                    } while (iterator.hasNext());
                }
            }
            if (pick == null) {
                return;
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp.preferredDisplayModeId != pick.getModeId()) {
                lp.preferredDisplayModeId = pick.getModeId();
                getWindow().setAttributes(lp);
            }
            // Stored even when the mode was already preferred, so later controller updates use the
            // picked rate.
            refreshRate = pick.getRefreshRate();
            Log.i("WobDisplay", "\u5237\u65b0\u7387\u7533\u8bf7: \u5f53\u524d " + cur.getRefreshRate() + "Hz → 申请 " + pick.getRefreshRate() + "Hz");
        } catch (Throwable t) {
            Log.w("WobDisplay", "刷新率申请失败: " + t);
        }
    }

    /** 注册 surface、资源根目录和更新三个通道。 */
    @Override
    public final void configureFlutterEngine(FlutterEngine engine) {
        channel = new Messenger(engine, "game/surface");
        channel.setMethodCallHandler(new SurfaceMethodHandler(this, engine));
        new Messenger(engine, "game/assets").setMethodCallHandler(new UpdaterMethodHandler(this, 0));
        new Messenger(engine, "game/updater").setMethodCallHandler(new UpdaterMethodHandler(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestRefreshRate();
    }

    @Override
    public final void onDestroy() {
        LazyHolder holder = lazyController;
        // The controller is built here even if no surface was ever created, because closeSession
        // needs an instance.
        if (holder.value == UninitializedMarker.UNINITIALIZED) {
            ControllerFactory factory = holder.factory;
            Checks.requireNonNull(factory);
            holder.value = factory.create();
            holder.factory = null;
        }
        AdpfHintController controller = (AdpfHintController) holder.value;
        // The session is closed before the texture is released and before super.onDestroy runs.
        synchronized (controller) {
            controller.closeSession();
        }
        if (surfaceProducer != null) {
            surfaceProducer.release();
        }
        this.surfaceProducer = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        LazyHolder holder = lazyController;
        if (holder.value == UninitializedMarker.UNINITIALIZED) {
            ControllerFactory factory = holder.factory;
            Checks.requireNonNull(factory);
            holder.value = factory.create();
            holder.factory = null;
        }
        AdpfHintController controller = (AdpfHintController) holder.value;
        synchronized (controller) {
            controller.closeSession();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The rate is requested again first, so the controller below gets the current display
        // rate.
        requestRefreshRate();
        LazyHolder holder = lazyController;
        if (holder.value == UninitializedMarker.UNINITIALIZED) {
            ControllerFactory factory = holder.factory;
            Checks.requireNonNull(factory);
            holder.value = factory.create();
            holder.factory = null;
        }
        AdpfHintController controller = (AdpfHintController) holder.value;
        float rate = this.refreshRate;
        synchronized (controller) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 只接受有限的正刷新率
                if (Math.abs(rate) <= Float.MAX_VALUE && rate > 0.0f) {
                    controller.refreshRate = rate;
                }
                // Unlike createSurface, this computes the target duration directly from
                // refreshRate and targetFps rather than through updateTargetFps.
                controller.targetDurationNs = AdpfHintController.computeTargetDurationNs(controller.refreshRate, controller.targetFps);
                controller.updateSession(true);
            }
        }
    }

    /**
     * 给 Surface 取出一个 ANativeWindow；取不到时返回 0。
     */
    private final native long nativeAcquireNativeWindow(Surface surface);

    static {
        // Loaded in the static initializer, so nativeAcquireNativeWindow is bound before any
        // instance can call it.
        System.loadLibrary("world_of_battle_jni");
    }
}
