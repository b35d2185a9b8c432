/*
 * An immutable pair of ints compared by both fields.
 */
package reader.rss;

public class ValuePair {
   private final int first;
   private final int second;

   public ValuePair(int first, int second) {
      this.first = first;
      this.second = second;
   }

   public final boolean equals(Object other) {
      if (!(other instanceof ValuePair)) {
         return false;
      } else {
         ValuePair pair = (ValuePair)other;

         return this.first == pair.first && this.second == pair.second;
      }
   }

   public final int getSecond() {
      return this.second;
   }

   public final int getFirst() {
      return this.first;
   }

   public final int hashCode() {
      // XOR makes (3,5) and (5,3) both hash to 6 while remaining unequal, and any (n,n) hashes to
      // 0.
      return this.first ^ this.second;
   }

   public final String toString() {
      // Renders as first(second), so (3,5) gives "3(5)".
      return this.first + "(" + this.second + ')';
   }
}
