/*
 * Feeds frame work durations to an Android PerformanceHintManager session that covers the app's
 * rendering threads. updateSession finds those threads by scanning the process's task directory.
 * It keeps the current thread and any thread named "RenderThread" or ending in ".ui" or ".raster".
 * It then creates a session for them, or moves an existing session to the new set. reportFrame is
 * the per-frame entry: it applies a new target rate through updateTargetFps, rescans threads when
 * needed, and reports the clamped work duration. hintSession, threadIds and targetDurationNs are
 * shared by these calls, and closeSession resets the first two together.
 */
package app.platform;

import checks.Checks;

import support.SafeCasts;

import android.content.Context;
import android.os.Build;
import android.os.PerformanceHintManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

/** 设备性能策略控制（ADPF HintSession） */
public final class AdpfHintController {
    public final Context context;
    /**
     * Display rate the target duration is derived from; it starts at 60 and is capped by targetFps
     * in computeTargetDurationNs.
     */
    public float refreshRate;
    public int targetFps;
    /**
     * Target work duration per frame in nanoseconds; 16,666,667 is 1e9 / 60 rounded.
     */
    public long targetDurationNs;
    /**
     * Sorted ids of the threads the current session covers; it is empty before the first scan and
     * after closeSession.
     */
    public int[] threadIds = new int[0];
    public Object hintSession;
    /**
     * Ensures the session-enabled or creation-failure message is logged only once per controller.
     */
    public boolean hintLogged;
    /**
     * Elapsed-realtime milliseconds of the last thread scan, which reportFrame uses to pace forced
     * rescans.
     */
    public long lastThreadRefreshMs;

    public AdpfHintController(Context context) {
        this.context = context;
        refreshRate = 60f;
        targetDurationNs = 16_666_667L;
    }

    /**
     * The fields are cleared before close runs, so the controller is already reset even if close
     * throws; that exception is swallowed.
     */
    public final void closeSession() {
        Object sessionRef = hintSession;
        PerformanceHintManager.Session session = SafeCasts.isSession(sessionRef) ? (PerformanceHintManager.Session) sessionRef : null;
        hintSession = null;
        threadIds = new int[0];
        if (session != null) {
            try {
                session.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * With force false and ids already known, this only creates a missing session; otherwise it
     * rescans threads first. It returns at once when the device has no PerformanceHintManager.
     */
    public final void updateSession(boolean force) {
        PerformanceHintManager manager = context.getSystemService(PerformanceHintManager.class);
        if (manager == null) {
            return;
        }
        // A non-forced call with known ids and a live session has nothing to do; with no session
        // it skips the scan and reuses threadIds.
        if (!force && threadIds.length != 0) {
            if (hintSession != null) {
                return;
            }
        } else {
            lastThreadRefreshMs = SystemClock.elapsedRealtime();
            LinkedHashSet<Integer> tids = new LinkedHashSet<>();
            // The calling thread is always added, so a scan yields at least one id even when /proc
            // cannot be listed.
            tids.add(android.os.Process.myTid());
            try {
                File taskDir = new File("/proc/self/task");
                File[] entries = taskDir.listFiles();
                if (entries != null) {
                    for (File entry : entries) {
                        String entryName = entry.getName();
                        // Parse the entry name as a decimal int; tid stays null if it is not one.
                        Integer tid = null;
                        int length = entryName.length();
                        parse:
                        if (length != 0) {
                            char first = entryName.charAt(0);
                            // Digits are accumulated as a negative value so that Integer.MIN_VALUE
                            // fits. limit is -MAX_VALUE for unsigned or '+' input and MIN_VALUE
                            // after a leading '-'.
                            int limit = -Integer.MAX_VALUE;
                            int start;
                            boolean negative;
                            // A leading '+' or '-' is accepted only when digits follow it; any
                            // other non-digit first character rejects the name.
                            if (first < '0') {
                                if (length == 1) {
                                    break parse;
                                }
                                start = 1;
                                if (first == '-') {
                                    negative = true;
                                    limit = Integer.MIN_VALUE;
                                } else if (first == '+') {
                                    negative = false;
                                } else {
                                    break parse;
                                }
                            } else {
                                start = 0;
                                negative = false;
                            }
                            // -Integer.MAX_VALUE / 36
                            int limitBeforeMul = -59652323;
                            int value = 0;
                            for (int i = start; i < length; i++) {
                                int digit = Character.digit(entryName.charAt(i), 10);
                                if (digit < 0) {
                                    break parse;
                                }
                                // The first threshold is a loose early check. On the first
                                // crossing it is tightened to limit / 10, and crossing that as
                                // well means multiplying by ten would overflow.
                                if (value < limitBeforeMul) {
                                    if (limitBeforeMul != -59652323) {
                                        break parse;
                                    }
                                    limitBeforeMul = limit / 10;
                                    if (value < limitBeforeMul) {
                                        break parse;
                                    }
                                }
                                value *= 10;
                                // Rejects the digit if subtracting it would pass the limit.
                                // Example: "123" goes 0, -1, -12, -123.
                                if (value < limit + digit) {
                                    break parse;
                                }
                                value -= digit;
                            }
                            // The accumulated value is kept for a leading '-' and negated
                            // otherwise, so "-5" gives -5 and "123" gives 123.
                            tid = negative ? value : -value;
                        }
                        if (tid == null) {
                            continue;
                        }
                        String name = "";
                        try {
                            File nameFile = new File(entry, "comm");
                            // If the read fails, the name stays empty; an empty name matches none
                            // of the checks below, so that thread is skipped.
                            name = java.nio.file.Files.readString(nameFile.toPath()).trim();
                        } catch (Throwable ignored) {
                        }
                        // Only threads with these names join the set, and the LinkedHashSet drops
                        // a repeat of the current thread's id.
                        if (Checks.areEqual(name, "1.ui")
                                || Checks.areEqual(name, "1.raster")
                                || Checks.areEqual(name, "RenderThread")
                                || name.endsWith(".ui")
                                || name.endsWith(".raster")) {
                            tids.add(tid);
                        }
                    }
                }
            } catch (Throwable ignored) {
                // no-op
            }

            int[] nextIds = new int[tids.size()];
            int index = 0;
            for (Integer tid : tids) {
                nextIds[index++] = tid;
            }
            // Sorting makes the order independent of the directory listing, so Arrays.equals below
            // compares the thread sets themselves.
            if (nextIds.length > 1) {
                Arrays.sort(nextIds);
            }

            Object sessionRef = hintSession;
            PerformanceHintManager.Session session = SafeCasts.isSession(sessionRef) ? (PerformanceHintManager.Session) sessionRef : null;
            if (session != null) {
                // An unchanged thread set leaves the current session untouched.
                if (Arrays.equals(nextIds, threadIds)) {
                    return;
                }
                // On API 34 and above the session is moved to the new threads in place; if that
                // throws, control falls through to closing and rebuilding the session.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        session.setThreads(nextIds);
                        threadIds = nextIds;
                        Log.i("WobAdpf", "ADPF 线程集合已更新(API34): tids=" + Arrays.toString(nextIds));
                        return;
                    } catch (Throwable e) {
                        Log.w("WobAdpf", "ADPF setThreads 失败，回退重建: " + e);
                    }
                }
                // closeSession empties threadIds, so the next line restores the scanned set before
                // a new session is created.
                closeSession();
            }
            threadIds = nextIds;
        }

        if (threadIds.length == 0) {
            return;
        }
        try {
            // createHintSession may return null; the null is stored, and reportFrame then retries
            // creation on its next call.
            PerformanceHintManager.Session session = manager.createHintSession(threadIds, targetDurationNs);
            hintSession = session;
            if (!hintLogged) {
                hintLogged = true;
                if (session != null) {
                    Log.i(
                            "WobAdpf",
                            "ADPF HintSession 已启用: tids="
                                    + Arrays.toString(threadIds)
                                    + ", target="
                                    + targetDurationNs / 1E06
                                    + "ms, preferredRateNs="
                                    + manager.getPreferredUpdateRateNanos()
                    );
                } else {
                    Log.i("WobAdpf", "设备 Power HAL 返回 null，未启用 ADPF HintSession");
                }
            }
        } catch (Throwable e) {
            if (!hintLogged) {
                hintLogged = true;
                Log.w("WobAdpf", "创建 ADPF HintSession 失败: " + e);
            }
        }
    }

    /**
     * Synchronized, so concurrent frame reports are handled one at a time; nothing happens below
     * API 31.
     */
    public final synchronized void reportFrame(Long workDurationUs, Integer targetFps) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        if (targetFps != null) {
            updateTargetFps(targetFps);
        }

        long now = SystemClock.elapsedRealtime();
        // With fewer than two tracked threads, threads are rescanned at most every 2000 ms so
        // later-started rendering threads get picked up; otherwise only a missing session is
        // rebuilt.
        if (threadIds.length < 2 && now - lastThreadRefreshMs >= 2000L) {
            updateSession(true);
        } else if (hintSession == null) {
            updateSession(false);
        }

        Object sessionRef = hintSession;
        PerformanceHintManager.Session session = SafeCasts.isSession(sessionRef) ? (PerformanceHintManager.Session) sessionRef : null;
        // Nothing is reported without a session, or when the duration is missing or not positive.
        if (session == null || workDurationUs == null || workDurationUs <= 0L) {
            return;
        }
        long duration = workDurationUs * 1000L;
        // Microseconds become nanoseconds, clamped to 0.1–500 ms. Example: 50 µs gives 50,000 ns,
        // which is raised to 100,000; 8,000 µs gives 8,000,000 ns unchanged.
        duration = Math.max(100_000L, Math.min(duration, 500_000_000L));
        try {
            session.reportActualWorkDuration(duration);
        } catch (Throwable e) {
            Log.w("WobAdpf", "reportActualWorkDuration 失败: " + e);
        }
    }

    /**
     * A negative rate counts as 0, meaning no cap. Example at 60 Hz: going from 0 to 30 fps
     * changes the target from 16,666,667 to 33,333,333 ns and pushes it to the session.
     */
    public final void updateTargetFps(int rawFps) {
        int fps = Math.max(rawFps, 0);
        long nextDuration = computeTargetDurationNs(refreshRate, fps);
        // If the fps value is unchanged, a drift of 5% or less of the current target is ignored,
        // which avoids repeated session updates.
        boolean changed = fps != targetFps || Math.abs(nextDuration - targetDurationNs) > targetDurationNs / 20L;
        targetFps = fps;
        if (changed) {
            targetDurationNs = nextDuration;
            Object sessionRef = hintSession;
            PerformanceHintManager.Session session = SafeCasts.isSession(sessionRef) ? (PerformanceHintManager.Session) sessionRef : null;
            if (session != null) {
                try {
                    session.updateTargetWorkDuration(targetDurationNs);
                } catch (Throwable e) {
                    Log.w("WobAdpf", "updateTargetWorkDuration 失败: " + e);
                }
            }
        }
    }

    /**
     * NaN, infinite or non-positive refresh rates fall back to 60. A positive targetFps caps the
     * rate, and the result is clamped to 30–240 before conversion to nanoseconds.
     */
    public static long computeTargetDurationNs(float refreshRate, int targetFps) {
        float r = Math.abs(refreshRate) <= Float.MAX_VALUE && refreshRate > 0f ? refreshRate : 60f;
        if (targetFps > 0) {
            r = Math.min(r, targetFps);
        }
        // Example: 120 Hz with targetFps 20 gives 20, raised to 30, so 1e9 / 30 rounds to
        // 33,333,333 ns. 144 Hz with no cap gives 6,944,444 ns.
        if (r < 30f) {
            r = 30f;
        } else if (r > 240f) {
            r = 240f;
        }
        double durationNs = 1E09 / r;
        if (Double.isNaN(durationNs)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(durationNs);
    }
}
