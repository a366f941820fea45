/*
 * Stand-in for the device's performance hint service, which Robolectric lacks: a shadow of
 * PerformanceHintManager's natives. Each session keeps its thread ids, target duration and the
 * durations reported to it, and knows when it is closed. Listed in robolectric.properties.
 */
package shadows;

import android.os.PerformanceHintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(PerformanceHintManager.class)
public class ShadowPerformanceHintManager {
    /** Preferred update rate the service reports: one 60 Hz frame. */
    public static final long PREFERRED_RATE_NANOS = 16_666_667L;

    /**
     * Every session created since the list was last cleared, in order; a session's native pointer
     * is its index plus one.
     */
    public static final List<HintSession> sessions = new ArrayList<>();

    public static final class HintSession {
        public int[] threadIds;
        public long targetDurationNs;
        public final List<Long> reportedNs = new ArrayList<>();
        public boolean closed;
    }

    @Implementation
    protected static long nativeAcquireManager() {
        return 1L;
    }

    @Implementation
    protected static long nativeGetPreferredUpdateRateNanos(long managerPtr) {
        return PREFERRED_RATE_NANOS;
    }

    @Implementation
    protected static long nativeCreateSession(long managerPtr, int[] tids, long targetDurationNs) {
        HintSession session = new HintSession();
        session.threadIds = tids.clone();
        session.targetDurationNs = targetDurationNs;
        sessions.add(session);
        return sessions.size();
    }

    @Implementation
    protected static void nativeUpdateTargetWorkDuration(long sessionPtr, long targetDurationNs) {
        session(sessionPtr).targetDurationNs = targetDurationNs;
    }

    @Implementation
    protected static void nativeReportActualWorkDuration(long sessionPtr, long actualDurationNs) {
        session(sessionPtr).reportedNs.add(actualDurationNs);
    }

    @Implementation
    protected static void nativeCloseSession(long sessionPtr) {
        session(sessionPtr).closed = true;
    }

    @Implementation
    protected static void nativeSetThreads(long sessionPtr, int[] tids) {
        session(sessionPtr).threadIds = tids.clone();
    }

    private static HintSession session(long sessionPtr) {
        return sessions.get((int) sessionPtr - 1);
    }
}
