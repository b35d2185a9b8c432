package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class DialogueVoiceResponse extends ServiceResponse {
}
