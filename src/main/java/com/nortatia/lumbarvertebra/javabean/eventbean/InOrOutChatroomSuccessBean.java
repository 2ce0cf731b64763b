/*
 * Empty marker type: an instance carries no data, only its class.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class InOrOutChatroomSuccessBean {
}
