package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WordBookCategoryListResponse extends ServiceResponse {
    public Collection<? extends WordBookCategory> categories;
}
