/*
 * Splits the indices 0 to wordCount - 1 into groups of at most 10 indices. It starts at a random
 * index and wraps past the end back to 0 until every index is covered. Each group is a list of
 * inclusive Page ranges, since a group that wraps needs two ranges. All the work happens in the
 * constructor; getPages returns the result.
 */
package app.proficient;

import com.quanevan.service.user.model.DataStartAndEnd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomPagePlanner {

    private int startIndex;
    private List<Integer> coveredIndices;
    private int nextIndex;
    private DataStartAndEnd pages;
    private int wordCount;

    public RandomPagePlanner(int wordCount) {
        this.wordCount = wordCount;
        Random random = new Random();
        // Random.nextInt throws IllegalArgumentException when wordCount is 0 or negative.
        startIndex = random.nextInt(wordCount);
        coveredIndices = new ArrayList<>();
        nextIndex = startIndex;
        pages = new DataStartAndEnd();
        // Ten or fewer words make a single range 0 to wordCount - 1, so the random start has no
        // effect.
        if (wordCount <= 10) {
            List<DataStartAndEnd.Page> result = new ArrayList<>();
            result.add(new DataStartAndEnd.Page(0, wordCount - 1));
            pages.add(result);
        } else {
            splitIntoPages();
        }
    }

    //从随机起点开始环绕分段，每组最多10个，直到覆盖全部
    private void splitIntoPages() {
        while (coveredIndices.size() < wordCount) {
            List<DataStartAndEnd.Page> result = new ArrayList<>();
            int remainingWords = 10;
            while (remainingWords > 0 && coveredIndices.size() < wordCount) {
                int endIndex = Math.min(nextIndex + remainingWords - 1, wordCount - 1);
                // While a wrapped run is still below the start, its end is capped at startIndex -
                // 1, so no index lands in two ranges.
                if ((endIndex >= startIndex) && ((nextIndex < startIndex))) {
                    endIndex = startIndex - 1;
                }
                for (int i = nextIndex; i <= endIndex; i++) {
                    if (!coveredIndices.contains(i)) {
                        coveredIndices.add(i);
                    }
                }
                result.add(new DataStartAndEnd.Page(nextIndex, endIndex));
                int consumedWords = endIndex - nextIndex + 1;
                remainingWords -= consumedWords;
                nextIndex = (endIndex + 1) % wordCount;
            }
            pages.add(result);
        }
    }

    public DataStartAndEnd getPages() {
        return pages;
    }
}
