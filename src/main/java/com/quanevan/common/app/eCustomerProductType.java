package com.quanevan.common.app;

/**
 * The product an institution bought, as the server reports it; no screen tells the products
 * apart yet, so no value is named here and a reported one reads as null.
 */
public enum eCustomerProductType {
}
