package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class ScenarioResponse extends ServiceResponse {
    public AIScenario scenario;
}
