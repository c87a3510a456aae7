/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: an error
 * answer with its messages.
 */
package com.quickblox.core.exception;

import java.util.Collections;
import java.util.List;

public class QBResponseException extends Exception {
    private final List<String> errors;

    public QBResponseException(String error) {
        super(error);
        errors = Collections.singletonList(error);
    }

    public List<String> getErrors() {
        return errors;
    }
}
