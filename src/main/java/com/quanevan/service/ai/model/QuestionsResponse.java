package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class QuestionsResponse extends ServiceResponse {
    public List<LevelQuestion> questions;
}
