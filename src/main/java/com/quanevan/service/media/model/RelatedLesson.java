package com.quanevan.service.media.model;

import java.util.ArrayList;

/** A lesson related to another one (an explanation, a guide): a simple lesson with its photos. */
public class RelatedLesson extends SSimpleLesson {
    public ArrayList<String> photoUrls;
}
