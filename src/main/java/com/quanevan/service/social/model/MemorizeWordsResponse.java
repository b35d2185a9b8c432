package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import java.util.List;

public class MemorizeWordsResponse extends ServiceResponse {
    public String total;
    public List<Word> words;
}
