package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class DictationRecordDetailsResponse extends ServiceResponse {
}
