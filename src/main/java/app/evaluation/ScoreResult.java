/*
 * Evaluation result that adds score2 and totalScore2, and toString prints only those.
 */
package app.evaluation;

public class ScoreResult extends EvalResult {

    //返回值
    public int score2;
    public float totalScore2;

    @Override
    public String toString() {
        return "返回值：" + score2 + "，总分：" + totalScore2;
    }
}
