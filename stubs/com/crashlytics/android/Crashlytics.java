/*
 * Stand-in for the Crashlytics crash reporting kit (a hosted service, not rebuilt here): a kit
 * that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
