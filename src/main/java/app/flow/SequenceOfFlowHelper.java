package app.flow;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;

/**
 * A sequence whose values a suspending block yields one at a time; the block runs only as far as
 * the iterator asks (Kotlin's sequence builder).
 */
class SequenceOfFlowHelper {

    @SuppressWarnings("unchecked")
    static Sequence create(Function2 block) {
        kotlin.sequences.Sequence built = SequencesKt.sequence(block);
        return built::iterator;
    }
}
