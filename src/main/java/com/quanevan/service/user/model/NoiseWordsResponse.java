package com.quanevan.service.user.model;

import java.util.List;

import java.util.HashMap;
import com.quanevan.service.media.model.Word;

import com.quanevan.service.common.ServiceResponse;

public class NoiseWordsResponse extends ServiceResponse {
    /** For each word, the words shown beside it as wrong choices. */
    public HashMap<String, List<Word>> noiseWordsMap;
}
