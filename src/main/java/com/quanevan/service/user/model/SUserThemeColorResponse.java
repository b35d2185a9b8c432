package com.quanevan.service.user.model;

import com.quanevan.common.app.SkinColor;
import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class SUserThemeColorResponse extends ServiceResponse {
    public List<SkinColor> colors;
}
