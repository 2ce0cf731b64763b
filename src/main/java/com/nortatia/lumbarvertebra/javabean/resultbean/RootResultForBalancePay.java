package com.nortatia.lumbarvertebra.javabean.resultbean;

/**
 * Result of a balance payment: the id of the payment made.
 */
public class RootResultForBalancePay {

    private String pay_id;

    public String getPay_id() {
        return pay_id;
    }
}
