/*
 * Logging contract with one method per severity level, each taking a tag and a message and
 * returning an int.
 */
package com.dallatix.utilities.photoview.log;

public interface Logger {
    public int v(final String tag, String msg);

    public int d(final String tag, String msg);

    public int i(final String tag, String msg);

    public int w(final String tag, String msg);

    public int e(final String tag, String msg);

    /**
     * These overloads also attach a throwable to the message, one per severity level.
     */
    public int v(final String tag, String msg, Throwable tr);

    public int d(final String tag, String msg, Throwable tr);

    public int i(final String tag, String msg, Throwable tr);

    public int w(final String tag, String msg, Throwable tr);

    public int e(final String tag, String msg, Throwable tr);
}
