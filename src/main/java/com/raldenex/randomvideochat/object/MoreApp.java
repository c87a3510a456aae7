/*
 * Describes one listed app (name, package, description and icon URL) and converts it to and from
 * Flexjson JSON, one object or a list. Class metadata is left out when serializing, so the
 * deserializers name BlockUser-style target types explicitly.
 */
package com.raldenex.randomvideochat.object;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.Collection;

public class MoreApp {
    private String appName;
    private String appPackage;
    private String appDes;
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppDes() {
        return appDes;
    }

    public void setAppDes(String appDes) {
        this.appDes = appDes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String toJson() {
        return new JSONSerializer().exclude("*.class").deepSerialize(this);
    }

    public static MoreApp fromJsonToMoreApp(String jsonString) {
        return new JSONDeserializer<MoreApp>().use(null, MoreApp.class).deserialize(jsonString);
    }

    /**
     * Produces a JSON array that fromJsonArrayToMoreApps can read back.
     */
    public static String toJsonArray(Collection<MoreApp> moreApps) {
        return new JSONSerializer().exclude("*.class").deepSerialize(moreApps);
    }

    public static Collection<MoreApp> fromJsonArrayToMoreApps(String jsonString) {
        // The root becomes an ArrayList, and the "values" mapping turns each element into a
        // MoreApp; without it the elements would stay generic maps.
        return new JSONDeserializer<ArrayList<MoreApp>>().use(null, ArrayList.class).use("values", MoreApp.class).deserialize(jsonString);
    }
}
