/*
 * Stand-in for the Backendless SDK (its data service can't be had here): the entry point to the
 * data service, kept in memory by Persistence.
 */
package com.backendless;

public final class Backendless {
    public static final Persistence Persistence = new Persistence();
}
