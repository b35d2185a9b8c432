package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class WordBookCategoryListResponse extends ServiceResponse {
    public List<WordBookCategory> categories;
}
