/*
 * Holds a string of server IDs, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.raldenex.randomvideochat.object;

public class ReportServer {
    private String qbServerIds;
    public ReportServer(){}
    public ReportServer(String qbServerIds){
        this.qbServerIds=qbServerIds;
    }

    public String getQbServerIds() {
        return qbServerIds;
    }

    public void setQbServerIds(String qbServerIds) {
        this.qbServerIds = qbServerIds;
    }
}
