package com.quanevan.service.message.model;

import java.util.List;

public class SDotsConfirmArgu {
    public List<String> ids;

    public SDotsConfirmArgu(java.util.List<String> ids) {
        this.ids = ids;
    }

    public SDotsConfirmArgu() {
    }
}
