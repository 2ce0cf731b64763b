/*
 * Wraps a single Session object, kept in a package-private field with accessors.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ResultForGetSession {

    Session session;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
