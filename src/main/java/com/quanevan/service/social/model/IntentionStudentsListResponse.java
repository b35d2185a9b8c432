package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.QuickChosen;

import java.util.ArrayList;
import java.util.List;

public class IntentionStudentsListResponse extends ServiceResponse {
    public Data data;

    /** One page of intention students, with the quick filters the list offers. */
    public static class Data extends ServiceResponse {
        public ArrayList<SIntentionStudent> list;
        public List<QuickChosen> quickChosenList;
    }
}
