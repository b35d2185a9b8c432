/*
 * Rate-limits two independent prompts. Each method counts calls where the prompt is required and
 * can return true only on the tenth such call. Even then it returns true only if at least ten
 * minutes have passed since that method last returned true, or if it never has. A second counter
 * grows on every call that does not return true, and after about thirty such calls it clears both
 * counters.
 */
package app.cydanex;

public class ActionThrottle {

    private int shortCount;
    private long lastTime;
    private int longCount;

    private int shortCountAlt;
    private long lastTimeAlt;
    private int longCountAlt;

    public boolean shouldPromptPrimary(boolean required) {
        if (required) {
            shortCountAlt++;
            if (shortCountAlt >= 10) {
                shortCountAlt = 0;
                longCountAlt = 0;
                if (lastTime == 0) {
                    lastTime = System.currentTimeMillis();
                    return true;
                }

                // 10 * 60 * 1000 ms is ten minutes. If less time has passed, the counters stay
                // cleared and the call falls through, so the long counter ends at 1.
                if (System.currentTimeMillis() - lastTime >= (10 * 60 * 1000)) {
                    lastTime = System.currentTimeMillis();
                    return true;
                }
            }
        }

        longCountAlt++;
        // Every call that does not return true, required or not, increments this counter. After 30
        // such calls without a tenth required one, the short count starts over.
        if (longCountAlt >= 30) { /*30次都没满足10次的，短时重置index*/
            shortCountAlt = 0;
            longCountAlt = 0;
        }

        return false;
    }

    public boolean shouldPromptSecondary(boolean required) {
        if (required) {
            shortCount++;
            if (shortCount >= 10) {
                shortCount = 0;
                longCount = 0;
                if (lastTimeAlt == 0) {
                    lastTimeAlt = System.currentTimeMillis();
                    return true;
                }

                if (System.currentTimeMillis() - lastTimeAlt >= (10 * 60 * 1000)) {
                    lastTimeAlt = System.currentTimeMillis();
                    return true;
                }
            }
        }

        longCount++;
        // This uses > rather than >=, so this pair resets on the 31st increment, one call later
        // than the primary pair.
        if (longCount > 30) { /*30次都没满足10次的，短时重置index*/
            shortCount = 0;
            longCount = 0;
        }

        return false;
    }
}
