package com.nortatia.lumbarvertebra.javabean;

/**
 * One membership offer: the product to pay for, its price and period (as shown), and whether
 * the user has picked it on the screen.
 */
public class RechargeMemberText {

    private String productid;
    private String price;
    private String title;
    private boolean choosed;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
