package com.quanevan.service.media.model;

import java.util.List;

public class SShowDetails extends SShow {
    public List<SShowItem> items;
    public SSimpleLesson lesson;
}
