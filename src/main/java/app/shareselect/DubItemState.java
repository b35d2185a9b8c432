/*
 * Per-item record pairing an SDubItem with the EvaluateResult given as owner; the committed,
 * selected and completed flags start false.
 */
package app.shareselect;

import com.quanevan.service.media.model.SDubItem;

import evaluation.EvaluateResult;

public class DubItemState {
    public boolean committed;
    public boolean selected;
    public SDubItem dubItem;
    public EvaluateResult owner;

    public boolean completed;

    public DubItemState(SDubItem item, EvaluateResult evaluateResult) {
        this.dubItem = item;
        this.owner = evaluateResult;
    }
}
