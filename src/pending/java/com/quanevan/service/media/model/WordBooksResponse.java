package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class WordBooksResponse extends ServiceResponse {
    public int count;
    public List<Object> papers;
}
