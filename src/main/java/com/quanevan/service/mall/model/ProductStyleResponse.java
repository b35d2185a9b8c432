package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ProductStyleResponse extends ServiceResponse {
    public List<ProductStyle> productStyles;
}
