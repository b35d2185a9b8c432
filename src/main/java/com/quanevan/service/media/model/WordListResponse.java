package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WordListResponse extends ServiceResponse {
}
