/*
 * Gates app trace messages by category and forwards the ones that pass to one SLF4J logger named
 * IPEmotionTrace, formatted as tag:message. Getting that logger runs IPELogback's static Logback
 * setup, and lines reach file or logcat only through appenders that IPELogback attaches to the
 * root logger.
 */
package com.minemex.ipemotion.logging;

import java.util.EnumSet;

import org.slf4j.Logger;

public class IPELog {

    public static final EnumSet<IPETraceCategory> LEVEL_NORMAL = EnumSet.of(IPETraceCategory.NORMAL);
    public static final EnumSet<IPETraceCategory> LEVEL_EXTENDED = EnumSet.of(IPETraceCategory.NORMAL, IPETraceCategory.EXTENDED);

    /**
     * Holds the caller's set itself, not a copy; the default passes NORMAL only, so EXTENDED calls
     * are dropped.
     */
    private static EnumSet<IPETraceCategory> traceLevel = LEVEL_NORMAL;
    private static Logger log = IPELogback.getLogger("IPEmotionTrace");

    private IPELog() {
    }

    public static void setTraceLevel(EnumSet<IPETraceCategory> level) {
        traceLevel = level;
    }

    public static EnumSet<IPETraceCategory> getTraceLevel() {

        return traceLevel;
    }

    /**
     * Exact set equality, not containment: with LEVEL_EXTENDED active, asking about LEVEL_NORMAL
     * returns false.
     */
    public static boolean IsTraceCategory(EnumSet<IPETraceCategory> categorySet) {
        return traceLevel.equals(categorySet);
    }

    public static void trace(IPETraceCategory category, String tag, String message) {
        if (traceLevel.contains(category)) {
            /* using Logback to write the messages into file */
            log.info(tag + ":" + message);
        }

    }

    public static void error(IPETraceCategory category, String tag, Exception exception) {
        if (traceLevel.contains(category)) {
            log.error(tag, exception);
        }
    }


    public static void error(IPETraceCategory category, String tag, String message, Exception exception) {
        if (traceLevel.contains(category)) {
            log.error(tag + ":" + message, exception);
        }
    }

    public static void info(IPETraceCategory category, String tag, String message) {
        if (traceLevel.contains(category)) {
            log.info(tag + ":" + message);
        }

    }

}
