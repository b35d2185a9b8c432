package com.quanevan.service.social.model;

import java.util.List;

public class InstSubjectsInfoRes {
    public List<InstSubject> subjects;
}
