/*
 * Holds one scored item: a name, a score, and how many of the total answers were correct. Fields
 * are set once in the constructor and then only read.
 */
package app.speech2;

public class ScoreResult {

    private int correctCount;
    private int totalCount;
    private String name;
    private float score;

    public ScoreResult(String name, float score, int correctCount, int totalCount) {
        this.name = name;
        this.score = score;
        this.correctCount = correctCount;
        this.totalCount = totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
