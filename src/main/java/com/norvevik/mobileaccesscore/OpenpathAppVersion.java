/*
 * Holds version data for one OS: the latest and deprecated build numbers, app and SDK version
 * strings, and whether an update is required.
 */
package com.norvevik.mobileaccesscore;

public class OpenpathAppVersion {
    public int id;
    public int latestBuild;
    public int deprecatedBuild;
    public String latestVersion;
    public String deprecatedVersion;
    public String os;
    public boolean isUpdateRequired;
    public String latestSdkVersion;
    public String deprecatedSdkVersion;

    /**
     * The parameter order differs from the field order, so callers must follow this signature, not
     * the field list.
     */
    public OpenpathAppVersion(
        String latestVersion,
        String deprecatedVersion,
        int id,
        int latestBuild,
        String os,
        int deprecatedBuild,
        boolean isUpdateRequired,
        String latestSdkVersion,
        String deprecatedSdkVersion) {

        this.id = id;
        this.latestBuild = latestBuild;
        this.latestVersion = latestVersion;
        this.deprecatedBuild = deprecatedBuild;
        this.deprecatedVersion = deprecatedVersion;
        this.os = os;
        this.isUpdateRequired = isUpdateRequired;
        this.latestSdkVersion = latestSdkVersion;
        this.deprecatedSdkVersion = deprecatedSdkVersion;
    }
}
