/*
 * Holds three strings from one response, identifier, sdkappid and usersig. None carries
 * SerializedName, so each is matched to a JSON key by its field name. The accessors store and
 * return the values unchanged.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ResultForGetTimSdkAppId {
    private String identifier;
    private String sdkappid;
    private String usersig;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }

    public String getSdkappid() {
        return sdkappid;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    public String getUsersig() {
        return usersig;
    }
}
