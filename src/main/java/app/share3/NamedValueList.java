/*
 * Holds parallel lists of names and values for display, drops pairs where either side is empty,
 * and records whether anything is left. When evaluation results are given, each non-null result
 * goes into a ResultCollector and each null slot takes the name and value at the same index. The
 * getters return the lists and the flag as stored.
 */
package app.share3;

import android.text.TextUtils;

import evaluation.EvaluateResult;
import evaluation.ResultCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamedValueList {

    /**
     * Start as new lists so the filtering constructors can append to them; the first constructor
     * and the early returns replace them with the caller's own lists.
     */
    private List<String> names = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    private List<EvaluateResult> items;
    private ResultCollector collector;
    private boolean empty;

    /**
     * Takes the lists and the empty flag as given, with no filtering.
     */
    public NamedValueList(List<String> names, List<String> values, boolean empty) {
        this.names = names;
        this.values = values;
        this.empty = empty;
    }

    public NamedValueList(boolean expand, List<EvaluateResult> items, List<String> names, List<String> values) {
        this.items = items;
        // Null or mismatched lists are kept as passed, and empty stays false.
        if (names == null || values == null || names.size() != values.size()) {
            this.names = names;
            this.values = values;
            return;
        }
        this.collector = new ResultCollector();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                EvaluateResult item = items.get(i);
                if (item != null) {
                    collector.addResult(item);
                } else if (i < names.size()) {
                    if (!TextUtils.isEmpty(names.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                        this.names.add(names.get(i));
                        this.values.add(values.get(i));
                    }
                } else {
                    break;
                }
            }
        } else {
            // With no results, every pair is filtered. The sizes are equal here, so names.get(i)
            // stays in range.
            for (int i = 0; i < values.size(); i++) {
                if (!TextUtils.isEmpty(names.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                    this.names.add(names.get(i));
                    this.values.add(values.get(i));
                }
            }
        }
        this.empty = this.values.size() == 0;
        if (!this.empty) {
            // 检查传进来的数据是否全部没有内容，如果是，那么标空
            boolean ok = false;
            for (String s : this.names) {
                if (!TextUtils.isEmpty(s)) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                this.empty = true;
            }
        }
    }

    /**
     * Filters the same way as the constructor above but without the name check, so the empty flag
     * depends only on whether any value was kept.
     */
    public NamedValueList(List<EvaluateResult> items, List<String> names, List<String> values) {
        this.items = items;
        if (names == null || values == null || names.size() != values.size()) {
            this.names = names;
            this.values = values;
            return;
        }
        this.collector = new ResultCollector();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                EvaluateResult item = items.get(i);
                if (item != null) {
                    collector.addResult(item);
                } else if (i < names.size()) {
                    if (!TextUtils.isEmpty(names.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                        this.names.add(names.get(i));
                        this.values.add(values.get(i));
                    }
                } else {
                    break;
                }
            }
        } else {
            for (int i = 0; i < values.size(); i++) {
                if (!TextUtils.isEmpty(names.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                    this.names.add(names.get(i));
                    this.values.add(values.get(i));
                }
            }
        }
        this.empty = this.values.size() == 0;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here.
     */
    public List<String> getNames() {
        return this.names;
    }

    public List<String> getValues() {
        return this.values;
    }

    public boolean isEmpty() {
        return this.empty;
    }
}
