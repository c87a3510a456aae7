/*
 * Report record for one user: the violator's ID, the last reporter, two integer counters, an
 * update time and a float score. It is a plain data holder with no logic; updated is public as
 * well as reachable through its getter and setter, while the other fields are private.
 */
package com.raldenex.randomvideochat.object;

import java.util.Date;

public class ReportUser {
    private String violatorUserID;
    private String lastReporter;
    private int num;
    private int repeat;
    public Date updated;
    private float nudeScore;

    public String getViolatorUserID() {
        return violatorUserID;
    }

    public void setViolatorUserID(String violatorUserID) {
        this.violatorUserID = violatorUserID;
    }

    public String getLastReporter() {
        return lastReporter;
    }

    public void setLastReporter(String lastReporter) {
        this.lastReporter = lastReporter;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public float getNudeScore() {
        return nudeScore;
    }

    public void setNudeScore(float nudeScore) {
        this.nudeScore = nudeScore;
    }
}
