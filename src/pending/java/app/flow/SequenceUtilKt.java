package app.flow;

import func.l_2;
import func.p_2;

/**
 * Static entry points that only forward to helpers. Raw types put the job of matching element
 * types on the caller.
 */
public final class SequenceUtilKt extends SequenceUtilBase {

    public static Sequence sequenceOfFlow(p_2 block) {
        return SequenceOfFlowHelper.create(block);
    }

    public static Sequence sequenceFrom(fp.a_2 initialValue, l_2 transform) {
        return SequenceFromHelper.create(initialValue, transform);
    }

    public static Iterable toIterable(Sequence sequence) {
        return SequenceUtilBase.toIterable(sequence);
    }

    public static Sequence filterSequence(Sequence sequence, l_2 predicate) {
        return SequenceUtilBase.filterSequence(sequence, predicate);
    }
}
