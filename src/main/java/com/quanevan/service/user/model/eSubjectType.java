package com.quanevan.service.user.model;

public enum eSubjectType {
    actor,
    arabic,
    art,
    attainment,
    badminton,
    balance_car,
    basketball,
    biology,
    bprotocol,
    brain,
    burmese,
    business_school,
    caafl,
    calligraphy,
    career_education,
    chemistry,
    chess,
    chinese,
    corporate_university,
    dance,
    drama,
    drumset,
    eloquence,
    english,
    examination,
    ezcount,
    family_education,
    fencing,
    football,
    french,
    geography,
    german,
    greek_language,
    guitar,
    guzheng,
    hebrew,
    history,
    infant,
    italian,
    japanese,
    kongfu,
    korean,
    lego,
    math,
    model,
    moral_education,
    music,
    photography,
    physics,
    pianoforte,
    preschool,
    preside,
    program,
    psychology,
    robot,
    russian,
    sale,
    science,
    scientific,
    sinology,
    skill,
    spanish,
    special_education,
    speech,
    stamina,
    taekwondo,
    teacher,
    tennis,
    thai_language,
    usa_chinese,
    watermelon,
    wdirector;

    /** The subject of the given name, or null when the name is empty or not a subject. */
    public static eSubjectType getSubjectTypeEnum(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (eSubjectType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
