/*
 * Static entry points for building and working with Sequence objects. Each method only forwards
 * its arguments to SequenceOfFlowHelper, SequenceFromHelper or the inherited SequenceUtilBase and
 * returns their result unchanged.
 */
package app.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SequenceUtilKt extends SequenceUtilBase {

    public static Sequence sequenceOfFlow(Function2 block) {
        return SequenceOfFlowHelper.create(block);
    }

    public static Sequence sequenceFrom(kotlin.jvm.functions.Function0 initialValue, Function1 transform) {
        return SequenceFromHelper.create(initialValue, transform);
    }

    public static Iterable toIterable(Sequence sequence) {
        return SequenceUtilBase.toIterable(sequence);
    }

    public static Sequence filterSequence(Sequence sequence, Function1 predicate) {
        return SequenceUtilBase.filterSequence(sequence, predicate);
    }
}
