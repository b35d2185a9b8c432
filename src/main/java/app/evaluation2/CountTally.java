/*
 * Holds the tallies of one finished evaluation: the correct, wrong and skipped counts and the
 * total counted. It is a plain holder with a getter and a setter per count and no logic, so
 * nothing checks that the counts add up to the total.
 */
package app.evaluation2;

/**
 * 完成评测后的正确，错误，总数统计
 */

public class CountTally {

    /**
     * 正确的总个数
     */
    private int correct;

    /**
     * 错误的总个数
     */
    private int wrong;

    /**
     * 总的有效个数
     */
    private int total;

    /**
     * 漏读个数
     */
    private int skipped;

    public int getTotal() {
        return total;
    }

    public int getSkipped() {
        return skipped;
    }

    public int getCorrect() {
        return correct;
    }

    public int getWrong() {
        return wrong;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }
}
