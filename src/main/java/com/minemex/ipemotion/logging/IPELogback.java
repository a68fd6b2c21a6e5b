/*
 * Builds a Logback setup by hand once, when the class is first loaded: it resets the logger
 * context, makes the trace folder, and prepares a size-rolling file appender, a logcat appender
 * and an async appender that feeds the file appender. Nothing reaches them until initLogback or a
 * start method attaches them to the root logger, which named loggers such as IPELog's pass their
 * events up to. The start and stop methods switch file logging between direct and queued writes
 * and turn logcat on or off, reusing the objects held in static fields.
 */
package com.minemex.ipemotion.logging;

import android.os.Environment;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;

import java.io.File;

import org.slf4j.LoggerFactory;

public class IPELogback {

    private static final String MAX_FILE_SIZE = "1MB";
    private static final String TRACE_FILE_NAME = IPEConstants.TRACE_FOLDER_PATH + "TraceApp.log";
    private static final String TRACE_FILE_PATTERN = IPEConstants.TRACE_FOLDER_PATH + "TraceApp%i.log";
    private static LoggerContext loggerContext;
    private static Logger root_Logger;
    private static FixedWindowRollingPolicy fixedWindowRollingPolicy;
    private static RollingFileAppender<ILoggingEvent> rollingFileAppender;
    private static AsyncAppender asyncAppender;
    private static LogcatAppender logcatAppender;


    static {
        configureLogbackDirectly();
    }

    /**
     * Runs once from the static block; an exception is printed and swallowed, and the start
     * methods rely on this finishing.
     */
    private static void configureLogbackDirectly() {
        try {
            // get the current LoggerContext
            loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
            // reset    the    default    context (which    may    already    have    been    initialized)
            // since    we    want    to    reconfigure    it
            loggerContext.reset();

            // An empty app folder path falls back to MINEMEX/IPEmotion under external storage.
            if (IPEUtils.getInstance().isStringEmpty(IPEAppConstants.getAppFolderPath())) {
                IPEAppConstants.setAppFolderPath(Environment.getExternalStorageDirectory().getPath() + "/MINEMEX/IPEmotion");
            }
            File trace_Folder_path = new File(IPEConstants.TRACE_FOLDER_PATH);
            if (!trace_Folder_path.exists()) {
                trace_Folder_path.mkdir();
            }
            configureRollingFileAppender(loggerContext);
            configureLogCatAppender(loggerContext);
            // Must run after configureRollingFileAppender, since the async appender wraps the
            // rolling file appender held in that field.
            configureAsyncAppender(loggerContext, rollingFileAppender);
            // Root logger that the appenders get attached to
            root_Logger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private static void configureLogCatAppender(LoggerContext loggerContext) {
        PatternLayoutEncoder logCatEncoder = new PatternLayoutEncoder();
        logCatEncoder.setContext(loggerContext);
        logCatEncoder.setPattern("[%thread] %msg%n");
        logCatEncoder.start();
         logcatAppender = new LogcatAppender();
        logcatAppender.setContext(loggerContext);
        logcatAppender.setEncoder(logCatEncoder);
    }

    private static void configureRollingFileAppender(LoggerContext loggerContext) {
        PatternLayoutEncoder rollingFileAppenderEncoder = new PatternLayoutEncoder();
        rollingFileAppenderEncoder.setContext(loggerContext);
        // Date to milliseconds, thread, level padded to five characters and the logger name
        // shortened to at most 36 characters, then the message.
        rollingFileAppenderEncoder.setPattern("%d{MM/dd/yyyy HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        rollingFileAppenderEncoder.start();
        rollingFileAppender = new RollingFileAppender<ILoggingEvent>();
        fixedWindowRollingPolicy = new FixedWindowRollingPolicy();
        SizeBasedTriggeringPolicy<ILoggingEvent> sizeBasedTriggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
        rollingFileAppender.setFile(TRACE_FILE_NAME);
        fixedWindowRollingPolicy.setContext(loggerContext);
        fixedWindowRollingPolicy.setFileNamePattern(TRACE_FILE_PATTERN);
        // When TraceApp.log passes 1MB it becomes TraceApp1.log, earlier rolled files shift up one
        // index and TraceApp10.log is deleted, so at most eleven files exist.
        fixedWindowRollingPolicy.setMinIndex(1);
        fixedWindowRollingPolicy.setMaxIndex(10);
        // The policy reads the active file name from its parent appender, so the parent is set
        // before the policy is started later.
        fixedWindowRollingPolicy.setParent(rollingFileAppender);
        sizeBasedTriggeringPolicy.setMaxFileSize(MAX_FILE_SIZE);
        sizeBasedTriggeringPolicy.setContext(loggerContext);
        // Logback will use this to activate a rollover
        sizeBasedTriggeringPolicy.start();
        rollingFileAppender.setEncoder(rollingFileAppenderEncoder);
        rollingFileAppender.setRollingPolicy(fixedWindowRollingPolicy);
        rollingFileAppender.setTriggeringPolicy(sizeBasedTriggeringPolicy);
        // Neither the policy nor the appender is started here; startPrivateSyncLog or
        // startPrivateAsyncLog does that.
        rollingFileAppender.setContext(loggerContext);
        rollingFileAppender.setName("rollingFileAppender");

    }

    private static void configureAsyncAppender(LoggerContext loggerContext, Appender appender) {
        asyncAppender = new AsyncAppender();
        //For injecting the loggerContext in Asynchronous appender (Decorating).
        asyncAppender.setContext(loggerContext);
        asyncAppender.setName("ASYNC");
        // Events wait in a 500-slot queue for a worker thread; with Logback's default discarding
        // threshold, INFO and lower are dropped once fewer than 100 slots are free.
        asyncAppender.setQueueSize(500);
        asyncAppender.addAppender(rollingFileAppender);
        // Started here but not attached to the root logger, so it receives nothing yet.
        asyncAppender.start();
    }

    public static org.slf4j.Logger getLogger(String tag) {
        // Each named logger passes its events up to the root logger, so it writes to whichever
        // appenders are attached there at the time.
        return LoggerFactory.getLogger(tag);
    }

    public static void initLogback() {
        // File logging is queued when log_Private is on, direct when only log_Private_sync is on,
        // and off when both are off; logcat output is chosen separately.
        if (IPEUtils.getInstance().getStaticBooleanPreference("log_Private", true))
            startPrivateAsyncLog();
        else if (IPEUtils.getInstance().getStaticBooleanPreference("log_Private_sync", true))
            startPrivateSyncLog();
        if (IPEUtils.getInstance().getStaticBooleanPreference("log_System", true))
            startSystemLog();
    }

    public static void startPrivateSyncLog() {
        // Stops the file pieces so they can be restarted below; asyncAppender and root_Logger are
        // used before any null check, so the static setup must have succeeded.
        if (asyncAppender.isStarted()) {
            fixedWindowRollingPolicy.stop();
            rollingFileAppender.stop();
        }
        if (root_Logger.isAttached(asyncAppender)) {
            root_Logger.detachAppender(asyncAppender);
        }
        if (fixedWindowRollingPolicy != null && rollingFileAppender != null) {
            fixedWindowRollingPolicy.start();
            rollingFileAppender.start();
            // The attach check keeps repeated calls from adding the appender twice, which would
            // write each line twice.
            if (!root_Logger.isAttached(rollingFileAppender))
                root_Logger.addAppender(rollingFileAppender);
        }
    }

    public static void startPrivateAsyncLog() {
        if (rollingFileAppender.isStarted()) {
            fixedWindowRollingPolicy.stop();
            rollingFileAppender.stop();
        }
        if (root_Logger.isAttached(rollingFileAppender)) {
            root_Logger.detachAppender(rollingFileAppender);
        }
        // Policy before appender, then the file appender is wired into the async appender, which
        // is attached to root in place of the direct file appender.
        if (fixedWindowRollingPolicy != null && rollingFileAppender != null && asyncAppender != null) {
            fixedWindowRollingPolicy.start();
            rollingFileAppender.start();
            if (!asyncAppender.isAttached(rollingFileAppender))
                asyncAppender.addAppender(rollingFileAppender);
            if (!asyncAppender.isStarted()) {
                asyncAppender.start();
            }
            if (!root_Logger.isAttached(asyncAppender))
                root_Logger.addAppender(asyncAppender);
        }
    }

    public static void startSystemLog() {
        if (logcatAppender != null) {
            logcatAppender.start();
            if (!root_Logger.isAttached(logcatAppender))
                root_Logger.addAppender(logcatAppender);
        }

    }

    public static void stopPrivateSyncLog() {
        // Stops file writing but leaves every appender attached, so a later start call restarts
        // the same objects.
        if (fixedWindowRollingPolicy != null && rollingFileAppender != null) {
            fixedWindowRollingPolicy.stop();
            rollingFileAppender.stop();
        }
    }

    public static void stopPrivateAsyncLog() {
        if (fixedWindowRollingPolicy != null)
            fixedWindowRollingPolicy.stop();
        if (rollingFileAppender != null)
            rollingFileAppender.stop();
    }

    public static void stopSystemLog() {
        if (logcatAppender != null)
            logcatAppender.stop();

    }

    public static String getTraceFolderPath() {
        return IPEConstants.TRACE_FOLDER_PATH;
    }
}
