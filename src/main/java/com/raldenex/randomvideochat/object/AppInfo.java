package com.raldenex.randomvideochat.object;

/**
 * Row of the "AppInfo" table: the latest published version of the app and its package.
 */
public class AppInfo {
    private int versionCode;
    /**
     * Kept as spelled, because serializers map by property name and renaming the field or
     * accessors changes that name.
     */
    private String pakageName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPakageName() {
        return pakageName;
    }

    public void setPakageName(String pakageName) {
        this.pakageName = pakageName;
    }
}
