/*
 * Checks CarLogger's output as captured by Robolectric's ShadowLog, and the names of
 * TaskExecutor's threads. error() logs at ERROR under tag HXYL-CarMsg, with the caller's file,
 * line and method before the text. errorWithTag uses its own tag, download logs at DEBUG under
 * DOWNLOAD, and levels 0 and 6 or the disabled flag log nothing.
 */
package com.nortatra.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerAndExecutorTest {

    @After
    public void enable() {
        // enabled is static and one test turns it off, so it is reset after each test; otherwise
        // later tests would log nothing.
        CarLogger.enabled = true;
    }

    /**
     * ART's stack traces start with one frame more than the JVM's (VMStack's), where the logger
     * expects it; this call stands in for that frame, so the caller below is the one reported.
     */
    private static void logOnArt(String text) {
        CarLogger.error(text);
    }

    @Test
    public void logsCarryTheCallersFileLineAndMethodAtTheirLevel() {
        // ShadowLog keeps earlier entries, so it is cleared to make index 0 this test's first
        // call.
        ShadowLog.clear();
        logOnArt("plain");
        CarLogger.errorWithTag("Tagged", 42);
        CarLogger.download("bytes");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("HXYL-CarMsg", logs.get(0).tag);
        // The expected method name starts with a capital letter, as the logger writes it.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("\\[ \\(LoggerAndExecutorTest\\.java:\\d+\\)#LogsCarryTheCallersFileLineAndMethodAtTheirLevel \\] plain"));
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("Tagged", logs.get(1).tag);
        assertTrue(logs.get(1).msg.endsWith(" ] 42"));
        assertEquals(Log.DEBUG, logs.get(2).type);
        assertEquals("DOWNLOAD", logs.get(2).tag);
    }

    @Test
    public void disabledOrUnknownLevelLogsNothing() {
        ShadowLog.clear();
        CarLogger.log(0, "T", "x");
        CarLogger.log(6, "T", "x");
        CarLogger.enabled = false;
        CarLogger.error("x");
        assertEquals(0, ShadowLog.getLogs().size());
    }

    @Test
    public void taskExecutorRunsOnItsNamedPoolThreads() throws Exception {
        final LinkedBlockingQueue<String> names = new LinkedBlockingQueue<>();
        for (int i = 0; i < 2; i++) {
            // Two tasks may share one thread; only the name pattern is checked.
            TaskExecutor.getInstance().execute(() -> names.add(Thread.currentThread().getName()));
        }
        for (int i = 0; i < 2; i++) {
            String name = names.poll(5, TimeUnit.SECONDS);
            assertTrue(name, name.matches("android_\\d+"));
        }
    }
}
