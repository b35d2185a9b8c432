package com.quanevan.service.user.model;

import java.util.List;

public class GiveUpArgu {
    public List<String> idList;
}
