package com.quanevan.service.user.model;

public class gson_Order_Argu {
    public OrderArgu Order_Argu;

    public gson_Order_Argu(com.quanevan.service.user.model.OrderArgu orderArgu) {
        this.Order_Argu = orderArgu;
    }

    public gson_Order_Argu() {
    }
}
