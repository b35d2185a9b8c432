package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class V2RoomOnlineResponse extends ServiceResponse {
    public SGalmeTecUser teacher;
    public SGalmeTecUser assistant;
    public List<SGalmeTecUser> liveUsers;
    public int totalOnline;
    public int total;
    public SV2Room v2Room;
}
