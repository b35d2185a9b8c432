package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PrizeListResponse extends ServiceResponse {
    public List<SPrize> prizes;
}
