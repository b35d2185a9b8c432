package app.flow;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

/**
 * The sequence operations that need no builder: walking a sequence as an Iterable, and keeping
 * only the elements a predicate accepts. Both are lazy; nothing is read until iterated.
 */
public class SequenceUtilBase {

    public static Iterable toIterable(Sequence sequence) {
        return sequence::iterator;
    }

    @SuppressWarnings("unchecked")
    public static Sequence filterSequence(Sequence sequence, Function1 predicate) {
        kotlin.sequences.Sequence source = sequence::iterator;
        kotlin.sequences.Sequence filtered = SequencesKt.filter(source, predicate);
        return filtered::iterator;
    }
}
