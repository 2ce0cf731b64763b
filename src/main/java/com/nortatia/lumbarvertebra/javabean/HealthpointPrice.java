package com.nortatia.lumbarvertebra.javabean;

/**
 * One health-point package of "price_list": the points it gives, its price in yuan, a sales
 * line and the product to pay for.
 */
public class HealthpointPrice {

    private String start_point;
    private String start;
    private String description;
    public String product_id;

    public String getStart_point() {
        return start_point;
    }

    public String getStart() {
        return start;
    }

    public String getDescription() {
        return description;
    }
}
