/*
 * Carries a version-check response: a version name and numeric code, a size, an update time,
 * change text, an audit string, and the fields that drive forced updates. @SerializedName maps the
 * snake_case keys. The fields audit, updatetime, version and size have no annotation, so Gson
 * matches them to keys with the same names.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetVersionBean {


    private String audit;
    /**
     * Stays false when the key is absent; the getter is named getForceUpdate rather than
     * isForceUpdate.
     */
    @SerializedName("force_update")
    private boolean forceUpdate;
    /**
     * A list of version strings, kept apart from the single lowestVersion string. Nothing here
     * compares either value, so callers decide how each is matched against the installed version.
     */
    @SerializedName("force_version")
    private List<String> forceVersion;
    @SerializedName("lowest_version")
    private String lowestVersion;
    @SerializedName("update_content")
    private String updateContent;
    private String updatetime;
    private String version;
    /**
     * Stays 0, the int default, when the key is missing.
     */
    @SerializedName("version_code")
    private int versionCode;
    private String size;

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getAudit() {
        return audit;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceVersion(List<String> forceVersion) {
        this.forceVersion = forceVersion;
    }

    public List<String> getForceVersion() {
        return forceVersion;
    }

    public void setLowestVersion(String lowestVersion) {
        this.lowestVersion = lowestVersion;
    }

    public String getLowestVersion() {
        return lowestVersion;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
