/*
 * Packs steps into a BitStore as consecutive 12-bit fields, most significant bit first. The first
 * step contributes only its getSecond pair's value. Each later step contributes its getFirst
 * pair's value, then its getSecond pair's value when that pair is present.
 */
package bitpattern;

import java.util.List;

import bits.BitStore;

final class PatternBuilder {

    static BitStore buildPattern(List<Step> stepList) {
        // The list must be non-empty, and the first step's getSecond must be non-null. Each step
        // after the first writes two fields, so n steps need 2n-1 fields, or one fewer when the
        // last step's getSecond is null. For example, 3 steps with the last one incomplete give 4
        // fields and 48 bits.
        int fullBuffersCount = 2 * stepList.size() - 1;
        Step last = stepList.get(stepList.size() - 1);
        boolean hasIncompleteBuffer = (last.getSecond() == null) ? true : false;
        int buffersCount = hasIncompleteBuffer ? fullBuffersCount - 1 : fullBuffersCount;
        BitStore result = new BitStore(12 * buffersCount);
        int pos = 0;
        // add first element
        int first = stepList.get(0).getSecond().getFirst();
        // Only bits 11 down to 0 are copied, so higher bits are dropped; a value of 5 sets
        // positions 9 and 11 of its field.
        for (int p=11; p >= 0; p--) {
            int mask = 1 << p;
            boolean on = (first & mask) != 0 ? true : false;
            if (on) {
                result.set(pos);
            }
            pos++;
        }
        // add all other elements
        for (int stepNumber = 1; stepNumber < stepList.size(); stepNumber++) {
            Step step = stepList.get(stepNumber);
            int second = step.getFirst().getFirst();
            for (int p=11; p >= 0; p--) {
                int mask = 1 << p;
                boolean on = (second & mask) != 0 ? true : false;
                if (on) {
                    result.set(pos);
                }
                pos++;
            }

            if(step.getSecond() == null) {
                continue;
            }

            int third = step.getSecond().getFirst();

            for (int p=11; p >= 0; p--) {
                int mask = 1 << p;
                boolean on = (third & mask) != 0 ? true : false;
                if (on) {
                    result.set(pos);
                }
                pos++;
            }
        }
        return result;
    }
}
