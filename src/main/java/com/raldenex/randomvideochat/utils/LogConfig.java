/*
 * Holds the single switch that AppLog reads, once, to turn logging on.
 */
package com.raldenex.randomvideochat.utils;

public class LogConfig {
    public static boolean enabled = false;
}
