/*
 * Stand-in for the Backendless SDK (its data service can't be had here): a query's where clause.
 */
package com.backendless.persistence;

public class BackendlessDataQuery {
    private String whereClause;

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }
}
