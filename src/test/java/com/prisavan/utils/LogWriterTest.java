/*
 * Checks LogWriter's two paths. Warn and error append a timestamped line to a per-day text file in
 * the app's external teacherlog folder, and reach logcat only when debugEnabled is set. Verbose,
 * debug and info go to logcat alone, and only with debugEnabled set. A further test checks that
 * old day files are pruned to fifteen while other files stay.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.prisavan.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LogWriterTest extends AppTestBase {

    private File logDir() {
        return new File(app.getExternalFilesDir(""), "teacherlog");
    }

    private File today() {
        // The name is the current year, month and day as eight digits, followed by .txt.
        return new File(logDir(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
    }

    @Test
    public void warnAndErrorAppendALineToTheDaysFileWithOrWithoutDebug() throws Exception {
        LogWriter.warn("Tag", "first");
        // Set only after the warn call, so the single logcat entry checked below can only come
        // from error.
        LogWriter.debugEnabled = true;
        LogWriter.error("Tag", "second");

        List<String> lines = Files.readAllLines(today().toPath());
        assertEquals(2, lines.size());
        // Each line holds the date, the time, a level word starting with warn or error, the tag
        // and the message, separated by single spaces.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d warn\\S* Tag first"));
        assertTrue(lines.get(1), lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d error\\S* Tag second"));
        assertEquals(1, ShadowLog.getLogsForTag("Tag").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Tag").get(0).type);
    }

    @Test
    public void pastFifteenLogFilesTheOldestAreDeletedAndOtherFilesKept() throws Exception {
        logDir().mkdirs();
        // Seventeen old day files, days 10 to 26; with today's file this makes eighteen .txt
        // files.
        for (int day = 10; day < 27; day++) {
            Files.writeString(new File(logDir(), "200001" + day + ".txt").toPath(), "old");
        }
        Files.writeString(new File(logDir(), "notes.log").toPath(), "kept");
        LogWriter.error("Tag", "now");

        String[] names = logDir().list();
        Arrays.sort(names);
        // Eighteen .txt files cut to fifteen drops the three that sort first (days 10 to 12),
        // leaving 15 plus notes.log, with day 13 now sorting first.
        assertEquals(16, names.length);
        assertEquals("20000113.txt", names[0]);
        assertTrue(Arrays.asList(names).contains("notes.log"));
        assertTrue(today().exists());
    }

    @Test
    public void verboseDebugAndInfoReachOnlyLogcatAndOnlyWithDebug() {
        LogWriter.verbose("Tag", "v");
        LogWriter.debug("Tag", "d");
        LogWriter.info("Tag", "i");
        assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());

        LogWriter.debugEnabled = true;
        LogWriter.verbose("Tag", "v");
        LogWriter.debug("Tag", "d");
        // An empty message is logged as "msg is null" rather than as an empty string.
        LogWriter.info("Tag", "");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tag");
        assertEquals(Log.VERBOSE, logs.get(0).type);
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals("msg is null", logs.get(2).msg);
        // None of these levels writes a file, so the log folder is not even created.
        assertFalse(logDir().exists());
    }
}
