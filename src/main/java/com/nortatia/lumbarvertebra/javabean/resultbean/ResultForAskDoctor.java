/*
 * Plain bean with a case id, a price kept as a string and a has_pay flag; the field names match
 * snake_case keys directly, and has_pay defaults to false.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class ResultForAskDoctor {
    private String case_id;
    private String price;
    private boolean has_pay;

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isHas_pay() {
        return has_pay;
    }

    public void setHas_pay(boolean has_pay) {
        this.has_pay = has_pay;
    }
}
