package com.quanevan.service.social.model.musicplaylist;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AddMusicResponse extends ServiceResponse {
    public List<AddMusicResponse.RepetitionMusic> repetitionMusics;

    public static class RepetitionMusic {
        public String musicName;
    }
}
