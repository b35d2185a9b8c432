package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.ArrayList;

public class WorkCellDayResponse extends ServiceResponse {
    public ArrayList<Integer> days;
}
