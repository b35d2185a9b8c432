package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WordsHistoryScore extends ServiceResponse {
}
