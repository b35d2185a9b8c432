package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class FriendRequestResponse extends ServiceResponse {
    public List<SRequest> reqList;
}
