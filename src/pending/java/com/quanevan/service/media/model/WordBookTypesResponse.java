package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WordBookTypesResponse extends ServiceResponse {
    public Collection<? extends WordBookType> wordBookTypes;
}
