/*
 * Holds a copied list of steps together with a count; equality and hash depend on the steps alone.
 */
package bitpattern;

import java.util.ArrayList;
import java.util.List;

final class StepList {

    private final List<Step> steps;
    private final int count;

    StepList(final List<Step> steps,
             final int count) {
        // Copies the list, so later adds or removes on the caller's list leave this one unchanged;
        // the Step objects themselves are shared.
        this.steps = new ArrayList<>(steps);
        this.count = count;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof StepList)) {
            return false;
        }
        StepList otherStepList = (StepList) other;
        // count is left out, so two lists with equal steps but different counts are equal.
        return steps.equals(otherStepList.steps) ? true : false ;
    }

    List<Step> getSteps() {
        return steps;
    }

    int getCount() {
        return count;
    }

    boolean matchesSteps(final List<Step> steps) {
        return (this.steps.equals(steps)) ? true : false ;
    }

    @Override
    public int hashCode() {
        return steps.hashCode();
    }

    @Override
    public String toString() {
        return "{ " + steps + " }";
    }
}
