/*
 * Trace categories that IPELog checks against its active set.
 */
package com.minemex.ipemotion.logging;

public enum IPETraceCategory {
    NORMAL,
    EXTENDED
}
