package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;

public class TotalPriceResponse extends ServiceResponse {
    /** The total, as the two-decimal text the header shows ("0.00" when nothing is consumed). */
    public String totalPrice;
}
