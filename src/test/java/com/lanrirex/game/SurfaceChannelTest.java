/*
 * Drives the game/surface channel of a launched MainActivity through Reply. It checks the surface
 * producer the channel creates, sizes, releases and schedules frames on, the map it answers with,
 * the hint reports of scheduleFrame, and the calls sent to Dart when the surface is recreated.
 */
package com.lanrirex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.platform.AdpfHintController;

import io.flutter.view.TextureRegistry;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shadows.ShadowPerformanceHintManager;

@RunWith(RobolectricTestRunner.class)
public class SurfaceChannelTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // Cleared first because scheduleFrame's session is read as index 0.
        ShadowPerformanceHintManager.sessions.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply surface(String method, Object... keyValues) {
        return Reply.deliver(activity, "game/surface", method, keyValues);
    }

    @Test
    public void createSurfaceClampsSizesAndReplacesTheProducer() {
        // With no arguments the producer is 1280 by 720, and the answer's keys keep this order.
        Map<?, ?> first = (Map<?, ?>) surface("createSurface").value;
        TextureRegistry.SurfaceProducer firstProducer = activity.surfaceProducer;
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(firstProducer.width, firstProducer.height));
        assertEquals(Arrays.asList("textureId", "nativeWindow", "width", "height"), Arrays.asList(first.keySet().toArray()));

        // The second create releases the first producer; the answer echoes the requested 0 and -5
        // while the new producer is clamped to 1 by 1.
        Map<?, ?> second = (Map<?, ?>) surface("createSurface", "width", 0, "height", -5).value;
        assertTrue(firstProducer.released);
        assertEquals(activity.surfaceProducer.id(), second.get("textureId"));
        assertNotEquals(0L, second.get("nativeWindow"));
        assertEquals(Arrays.asList(0, -5), Arrays.asList(second.get("width"), second.get("height")));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(activity.surfaceProducer.width, activity.surfaceProducer.height));
    }

    @Test
    public void resizeSurfaceSizesTheProducer() {
        surface("createSurface", "width", 640, "height", 360);
        assertEquals("success null", surface("resizeSurface", "width", 800, "height", 600).toString());
        assertEquals(Arrays.asList(800, 600), Arrays.asList(activity.surfaceProducer.width, activity.surfaceProducer.height));
        // A missing height answers surface_error and leaves the 800 by 600 size in place.
        assertEquals("surface_error", surface("resizeSurface", "width", 1024).code);
        assertEquals(Arrays.asList(800, 600), Arrays.asList(activity.surfaceProducer.width, activity.surfaceProducer.height));
    }

    @Test
    public void releaseSurfaceReleasesAndLaterCallsSkipIt() {
        surface("createSurface");
        TextureRegistry.SurfaceProducer producer = activity.surfaceProducer;
        surface("releaseSurface");
        assertTrue(producer.released);
        assertNull(activity.surfaceProducer);
        // With no producer left, resize and scheduleFrame still answer success.
        assertEquals("success null", surface("resizeSurface", "width", 800, "height", 600).toString());
        assertEquals("success null", surface("scheduleFrame", "workUs", 8000).toString());
    }

    @Test
    public void scheduleFrameReportsToAdpfThenRequestsAFrame() {
        surface("createSurface");
        // workUs 8000 becomes an 8,000,000 ns report, targetFps 30 sets 1e9/30 ≈ 33,333,333 ns,
        // and one frame is requested from the producer.
        surface("scheduleFrame", "workUs", 8000L, "targetFps", 30);
        AdpfHintController controller = (AdpfHintController) activity.lazyController.value;
        assertEquals(30, controller.targetFps);
        ShadowPerformanceHintManager.HintSession session = ShadowPerformanceHintManager.sessions.get(0);
        assertEquals(Arrays.asList(8_000_000L), session.reportedNs);
        assertEquals(33_333_333L, session.targetDurationNs);
        assertEquals(1, activity.surfaceProducer.scheduledFrames);
    }

    @Test
    public void wronglyTypedArgumentAnswersSurfaceError() {
        // A string and a double where an int is read both answer surface_error.
        assertEquals("surface_error", surface("createSurface", "width", "wide").code);
        assertEquals("surface_error", surface("resizeSurface", "width", 1.5).code);
    }

    @Test
    public void recreatedSurfaceIsSentToDart() {
        surface("createSurface");
        long textureId = activity.surfaceProducer.id();
        activity.surfaceProducer.recreateSurface();
        // Only two calls are sent, because createSurface answers through its Reply rather than the
        // channel; cleanup comes before available, and both carry the unchanged texture id.
        assertEquals(2, activity.channel.sent.size());
        assertEquals("surfaceCleanup", activity.channel.sent.get(0).method);
        assertEquals(textureId, activity.channel.sent.get(0).argument("textureId"));
        assertEquals("surfaceAvailable", activity.channel.sent.get(1).method);
        assertEquals(textureId, activity.channel.sent.get(1).argument("textureId"));
        assertNotEquals(0L, activity.channel.sent.get(1).argument("nativeWindow"));
    }
}
