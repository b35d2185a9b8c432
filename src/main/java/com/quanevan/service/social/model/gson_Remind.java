package com.quanevan.service.social.model;

import com.quanevan.service.user.model.Remind;

public class gson_Remind {
    public Remind Remind;

    public gson_Remind(Remind Remind) {
        this.Remind = Remind;
    }
}
