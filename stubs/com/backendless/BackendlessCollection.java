/*
 * Stand-in for the Backendless SDK (its data service can't be had here): the rows a find answers.
 */
package com.backendless;

import java.util.List;

public class BackendlessCollection<E> {
    private final List<E> data;

    BackendlessCollection(List<E> data) {
        this.data = data;
    }

    public List<E> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BackendlessCollection" + data;
    }
}
