package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class LanguagePackResponse extends ServiceResponse {
    public List<LanguagePackge> packages;
}
