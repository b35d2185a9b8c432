package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

/** The subject screen gets it as a Serializable intent extra. */
public class InstSubjectsInfoRes implements Serializable {
    public List<InstSubject> subjects;
}
