/*
 * Immutable value holding two ValuePairs and a Candidate, compared and hashed on all three fields.
 * The accessors cross the field names: getFirst returns info, getSecond returns first, and getInfo
 * returns the Candidate second.
 */
package bitpattern;

import java.util.Objects;

import reader.rss.Candidate;
import reader.rss.ValuePair;

final class Step {

    private final ValuePair info;
    private final ValuePair first;
    private final Candidate second;

    Step(ValuePair info, ValuePair first, Candidate second) {
        this.info = info;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof Step)) {
            return false;
        }
        Step otherStep = (Step) other;
        return (Objects.equals(this.info, otherStep.info) &&
                Objects.equals(this.first, otherStep.first) &&
                Objects.equals(this.second, otherStep.second)) ? true : false ;
    }

    @Override
    public String toString() {
        return "[ " + this.info + " , " + this.first + " : " + ((this.second == null) ? "null" : this.second.getValue()) + " ]";
    }

    Candidate getInfo() {
        return this.second;
    }

    ValuePair getFirst() {
        return this.info;
    }

    ValuePair getSecond() {
        return this.first;
    }

    /**
     * True when the first pair, the one getSecond returns, is null.
     */
    boolean isLast() {
        return (this.first == null);
    }

    @Override
    public int hashCode() {
        // XOR of the null-safe field hashes, so steps that are equal under equals share a hash.
        return Objects.hashCode(this.info) ^ Objects.hashCode(this.first) ^ Objects.hashCode(this.second);
    }
}
