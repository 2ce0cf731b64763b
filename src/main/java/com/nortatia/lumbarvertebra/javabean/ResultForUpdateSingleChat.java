/*
 * Holds the session_id returned in the result object, as in the sample response below; no other
 * key is kept.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ResultForUpdateSingleChat {
//    {"success":true,"error_code":"","message":"","result":{"session_id":"79c112e6c0dd66b50de3"}}

    String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
