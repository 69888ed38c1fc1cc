// Stand-in for Google Analytics' Tracker (com.google.analytics.tracking.android), not available
// here: the app only names the type.
package com.google.analytics.tracking.android;

public class Tracker {
}
