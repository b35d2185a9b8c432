package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WordsUnitsGatesResponse extends ServiceResponse {
    public WordBreakBook wordBreakBook;
}
