package com.quanevan.service.social.model;

/**
 * The body that sets a prize's price in points, its stock and its description.
 */
public class SSkuArgu {
    public int points;
    public int quantity;
    public String desc;

    public SSkuArgu(int points, int quantity, String desc) {
        this.points = points;
        this.quantity = quantity;
        this.desc = desc;
    }
}
