package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.ArrayList;

public class ScoresResponse extends ServiceResponse {
    public ArrayList<SScore> scores;
}
