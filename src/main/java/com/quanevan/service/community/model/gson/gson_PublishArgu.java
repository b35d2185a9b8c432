package com.quanevan.service.community.model.gson;

import com.quanevan.service.community.model.PublishArgu;

public class gson_PublishArgu {
    public PublishArgu PublishArgu = new PublishArgu();
}
