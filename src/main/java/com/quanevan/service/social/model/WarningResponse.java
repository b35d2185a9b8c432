package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class WarningResponse extends ServiceResponse {
    public List<SWarningInfo> users;
}
