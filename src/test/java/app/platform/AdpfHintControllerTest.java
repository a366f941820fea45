/*
 * Checks AdpfHintController against a shadow PerformanceHintManager that records every session it
 * opens. Each test starts from one freshly opened session and compares the durations, threads and
 * reports that reach the newest one. Durations are 1e9 divided by frames per second, rounded.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Process;
import android.os.SystemClock;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadows.ShadowPerformanceHintManager;

@RunWith(RobolectricTestRunner.class)
public class AdpfHintControllerTest {
    private AdpfHintController controller;

    @Before
    public void createSession() {
        // The shadow's list is static, so it is emptied before this test's session opens.
        ShadowPerformanceHintManager.sessions.clear();
        controller = new AdpfHintController(RuntimeEnvironment.getApplication());
        controller.updateSession(true);
    }

    private ShadowPerformanceHintManager.HintSession session() {
        return ShadowPerformanceHintManager.sessions.get(ShadowPerformanceHintManager.sessions.size() - 1);
    }

    @Test
    public void targetDurationFallsBackCapsAndClamps() {
        // NaN falls back to 60 Hz; a target of 20 at 120 Hz ends at 1e9/30; 500 Hz ends at
        // 1e9/240, so the rate is capped there.
        assertEquals(16_666_667L, AdpfHintController.computeTargetDurationNs(Float.NaN, 0));
        assertEquals(6_944_444L, AdpfHintController.computeTargetDurationNs(144f, 0));
        assertEquals(33_333_333L, AdpfHintController.computeTargetDurationNs(120f, 20));
        assertEquals(4_166_667L, AdpfHintController.computeTargetDurationNs(500f, 0));
    }

    @Test
    public void targetFpsIgnoresDriftOfFivePercentOrLess() {
        // 62 Hz is within five percent of 60 and keeps the 60 Hz duration; 70 Hz is not, and the
        // negative target counts as none, giving 1e9/70.
        controller.refreshRate = 62f;
        controller.updateTargetFps(0);
        assertEquals(16_666_667L, controller.targetDurationNs);
        controller.refreshRate = 70f;
        controller.updateTargetFps(-5);
        assertEquals(14_285_714L, controller.targetDurationNs);
        assertEquals(14_285_714L, session().targetDurationNs);
        controller.updateTargetFps(30);
        assertEquals(30, controller.targetFps);
        assertEquals(33_333_333L, session().targetDurationNs);
    }

    @Test
    public void reportedDurationsAreClampedToTenthOfAMillisecondAndHalfASecond() {
        // Inputs are microseconds: 50 rises to 100,000 ns, 600,000 falls to 500 ms, and zero and
        // null add nothing.
        controller.reportFrame(50L, null);
        controller.reportFrame(8_000L, null);
        controller.reportFrame(600_000L, null);
        controller.reportFrame(0L, null);
        controller.reportFrame(null, null);
        assertEquals(Arrays.asList(100_000L, 8_000_000L, 500_000_000L), session().reportedNs);
    }

    @Test
    public void threadsAreRescannedAtMostEveryTwoSeconds() {
        long scanned = controller.lastThreadRefreshMs;
        // The Robolectric clock moves 1,999 ms, one short of the interval; one more millisecond
        // makes the scan due and stores its time.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1_999L);
        controller.reportFrame(1_000L, null);
        assertEquals(scanned, controller.lastThreadRefreshMs);
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1L);
        controller.reportFrame(1_000L, null);
        assertEquals(scanned + 2_000L, controller.lastThreadRefreshMs);
    }

    @Test
    public void changedThreadSetMovesTheSessionInPlace() {
        Object session = controller.hintSession;
        // A planted set unlike the rescanned one forces an update, which the assertions require to
        // reuse the one session and give it the main thread id.
        controller.threadIds = new int[] {1, 2};
        controller.updateSession(true);
        assertSame(session, controller.hintSession);
        assertEquals(1, ShadowPerformanceHintManager.sessions.size());
        assertEquals(Arrays.toString(new int[] {Process.myTid()}), Arrays.toString(session().threadIds));
    }
}
