package com.quanevan.service.live.model;

import com.quanevan.service.common.ServiceResponse;

public class DiceArg extends ServiceResponse {
    public String shakeResult;
    public String diceStatus;
}
