/*
 * Exposes one public string, pay_id, which stays null until assigned directly.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventPayInquiryBean {
    public String pay_id;
}
