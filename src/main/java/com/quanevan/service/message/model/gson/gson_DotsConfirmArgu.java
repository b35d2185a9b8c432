package com.quanevan.service.message.model.gson;

import com.quanevan.service.message.model.SDotsConfirmArgu;

public class gson_DotsConfirmArgu {
    public SDotsConfirmArgu DotsConfirmArgu;
}
