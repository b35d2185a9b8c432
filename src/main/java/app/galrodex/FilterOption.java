package app.galrodex;

/**
 * One choice in a filter popup's list (a class, a course, a teacher, a tracer...): the id the
 * filter sends, the name it shows and searches by, an optional extra value such as the course's
 * lecture type, and whether it is chosen.
 */
public class FilterOption {
    public String key;
    public String name;
    public String extra;
    public boolean selected;

    public FilterOption(String key, String name, boolean selected) {
        this(key, name, null, selected);
    }

    public FilterOption(String key, String name, String extra, boolean selected) {
        this.key = key;
        this.name = name;
        this.extra = extra;
        this.selected = selected;
    }
}
