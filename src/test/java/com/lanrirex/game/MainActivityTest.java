/*
 * Launches MainActivity under Robolectric and checks the window flag, the routing of its three
 * method channels, the display mode chosen from shadow modes, and how the lifecycle opens and
 * closes the hint sessions recorded by the shadow PerformanceHintManager.
 */
package com.lanrirex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;

import android.os.Process;
import android.view.Display;
import android.view.WindowManager;

import app.platform.AdpfHintController;

import io.flutter.view.TextureRegistry;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;

import shadows.ShadowPerformanceHintManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clearSessions() {
        // The shadow's static list would otherwise carry sessions from earlier tests, and these
        // tests index them from 0.
        ShadowPerformanceHintManager.sessions.clear();
    }

    /**
     * Every mode shares height 470, so only width and refresh rate tell them apart.
     */
    private static Display.Mode mode(int id, int width, float rate) {
        return ShadowDisplayManager.ModeBuilder.modeBuilder(id).setWidth(width).setHeight(470).setRefreshRate(rate).build();
    }

    /**
     * Call only after the controller has been built; until then the holder's value is the
     * uninitialized marker and the cast fails.
     */
    private static AdpfHintController controller(MainActivity activity) {
        return (AdpfHintController) activity.lazyController.value;
    }

    @Test
    public void launchKeepsTheScreenOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void eachChannelReachesItsHandler() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // game/surface is the activity's own channel; releaseSurface succeeds with no surface
        // created, getAssetRoot answers the external files directory, and an unknown method
        // answers notImplemented on each channel.
        assertSame(activity.channel, activity.engine.channels.get("game/surface"));
        assertEquals("success null", Reply.deliver(activity, "game/surface", "releaseSurface").toString());
        assertEquals("success " + activity.getExternalFilesDir(null),
                Reply.deliver(activity, "game/assets", "getAssetRoot").toString());
        assertEquals("success null", Reply.deliver(activity, "game/updater", "setScreenOrientation").toString());
        for (String channel : new String[] {"game/surface", "game/assets", "game/updater"}) {
            assertEquals("notImplemented", Reply.deliver(activity, channel, "unknown").toString());
        }
    }

    @Test
    public void createAndResumeAskForTheFastestModeAtTheCurrentResolution() {
        // The 640-wide 144 Hz mode differs in width from the 320-wide display, so the fastest
        // match is mode 2 at 120 Hz, already chosen by create.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                mode(1, 320, 60f), mode(2, 320, 120f), mode(3, 640, 144f), mode(4, 320, 90f));
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = launched.get();
        assertEquals(120f, activity.refreshRate, 0f);
        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);

        // Resume builds the controller at 120 Hz, giving 1e9/120 ≈ 8,333,333 ns, and its session
        // includes the calling thread.
        launched.start().resume();
        AdpfHintController controller = controller(activity);
        assertEquals(120f, controller.refreshRate, 0f);
        assertEquals(8_333_333L, controller.targetDurationNs);
        ShadowPerformanceHintManager.HintSession session = ShadowPerformanceHintManager.sessions.get(0);
        assertTrue(Arrays.stream(session.threadIds).anyMatch(tid -> tid == Process.myTid()));
        assertEquals(8_333_333L, session.targetDurationNs);
    }

    @Test
    public void pauseAndDestroyCloseTheSession() {
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launched.get();
        // Pause closes the first session and drops it; after resume a second session opens, and
        // destroy closes it and releases the producer made by createSurface.
        launched.pause();
        assertTrue(ShadowPerformanceHintManager.sessions.get(0).closed);
        assertNull(controller(activity).hintSession);

        launched.resume();
        Reply.deliver(activity, "game/surface", "createSurface");
        TextureRegistry.SurfaceProducer producer = activity.surfaceProducer;
        launched.pause().stop().destroy();
        assertTrue(ShadowPerformanceHintManager.sessions.get(1).closed);
        assertTrue(producer.released);
        assertNull(activity.surfaceProducer);
    }
}
