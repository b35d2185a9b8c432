/*
 * Gives each entry a rank by comparing it with the entry before it, so the ranks are meaningful
 * for lists ordered from highest to lowest. Ranks go into a map by user id, and stats items also
 * get them as their index. The running fields rank, tieRank, lastScore and lastRatio carry over
 * between calls, so reset belongs before each new list. Stats and achievements get competition
 * ranks, in which ties share a rank and the next value skips past them. Assignment lists get dense
 * ranks.
 */
package app.ranking;

import com.quanevan.service.social.model.SUserAchieve;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.homework5.AssignmentItem;

public class RankCalculator {

    private int lastScore;
    private float lastRatio;
    private float lastPercent;
    private int rank = 0;
    private int tieRank = 0;
    private Hashtable<String, Integer> ranksByUser = new Hashtable<>();

    private int getStatValue(eRankType rankType, SUserStats item) {
        switch (rankType) {
            case star:
                return item.star;
            case flower:
                return item.flower;
            case thumb:
                return item.thumb;
        }

        return 0;
    }

    /**
     * Called as rankByFloat(previous, current), so value is the previous entry. For 90, 70, 70, 40
     * it returns 1, 2, 2, 4: the rank == 0 branch gives 1, the first 70 opens rank 2, the second
     * ties and records tieRank 2, and 40 gets 4 because rank advanced on the tie.
     */
    private int rankByFloat(float value, float lastValue) {
        if (value > lastValue || rank == 0) {
            rank++;
            tieRank = 0;
            return rank;
        } else if (value == lastValue) {
            if (tieRank == 0) {
                tieRank = rank;
            }
            rank++;
            return tieRank;
        } else {
            tieRank = 0;
            rank++;
            return (rank - 1);
        }
    }

    /**
     * Same logic as rankByFloat for int scores, with the same previous-then-current argument order
     * at the call site.
     */
    private int rankByInt(int value, int lastValue) {
        if (value > lastValue || rank == 0) {
            rank++;
            tieRank = 0;
            return rank;
        } else if (value == lastValue) {
            if (tieRank == 0) {
                tieRank = rank;
            }
            rank++;
            return tieRank;
        } else {
            tieRank = 0;
            rank++;
            return (rank - 1);
        }
    }

    /**
     * tieRank is not cleared here; the next tie-tracking call clears it in its rank == 0 branch.
     */
    public void reset() {
        lastScore = 0;
        lastPercent = 0;
        lastRatio = 0;

        rank = 0;
        ranksByUser.clear();
    }

    public void assignRanks(eRankType rankType, List<SUserStats> userStats, final SUserStats currentUserStats, BooleanFinishListener finishListener) {
        if (userStats == null) return;

        for (SUserStats item : userStats) {
            if (rankType != eRankType.task) {
                // This local rank shadows the field, which rankByInt advances.
                int rank = rankByInt(lastScore, getStatValue(rankType, item));
                ranksByUser.put(item.user.userId, rank);
                item.index = rank;

                // Fires once per matching entry, and never when currentUserStats is null or the
                // current user is absent.
                if (currentUserStats != null && AppBootstrap.userSession.isCurrentUser(item.user)) {
                    finishListener.onFinish(true);
                }

                lastScore = getStatValue(rankType, item);
            } else {
                // Totals arrive as text, and parseFloat throws on text that isn't a number.
                float totalScore = Float.parseFloat(item.task.total);
                float doneScore = Float.parseFloat(item.task.done);

                int totalPercent = 0;
                if (totalScore != 0) {
                    // Truncated to a whole percent: 2 done of 3 gives 66, and a zero total gives
                    // 0.
                    totalPercent = (int) (doneScore / totalScore * 100);
                }

                float value = totalPercent * 1.0f;
                int rank = rankByFloat(lastRatio, value);
                ranksByUser.put(item.user.userId, rank);
                item.index = rank;
                if (currentUserStats != null && AppBootstrap.userSession.isCurrentUser(item.user)) {
                    finishListener.onFinish(true);
                }

                lastRatio = value;
            }
        }
    }

    public void assignRanksByScore(List<AssignmentItem> items, BooleanFinishListener finishListener) {
        if (items == null) return;

        for (AssignmentItem item : items) {
            float ratio = item.totalCount == 0 ? 0 : (item.doneCount * 1.0f / item.totalCount);
            // equal or higher ratios share the current rank
            int rank = (lastRatio > ratio || this.rank == 0) ? ++this.rank : this.rank;
            // Ratios 1.0, 0.5, 0.5, 0.2 give 1, 2, 2, 3. Only the map is filled, and items get no
            // index.
            ranksByUser.put(item.userId, rank);
            if (AppBootstrap.userSession.isCurrentUserId(item.userId)) {
                finishListener.onFinish(true);
            }
            // lastRatio is shared with the task branch of assignRanks, which stores percents, so
            // reset between lists.
            lastRatio = ratio;
        }
    }

    public void assignRanksByRatio(ArrayList<app.booktask.AssignmentItem> items, BooleanFinishListener finishListener) {
        if (items == null) return;

        for (app.booktask.AssignmentItem item : items) {
            float ratio = item.totalCount == 0 ? 0 : (item.doneCount * 1.0f / item.totalCount);
            int rank = (lastRatio > ratio || this.rank == 0) ? ++this.rank : this.rank;
            ranksByUser.put(item.userId, rank);
            if (AppBootstrap.userSession.isCurrentUserId(item.userId)) {
                finishListener.onFinish(true);
            }
            lastRatio = ratio;
        }
    }

    public void assignAchieveRanks(List<SUserAchieve> achieves) {
        if (achieves == null) return;

        for (SUserAchieve item : achieves) {
            // Ranked on points left after consumption, with the same competition ranking as
            // rankByInt.
            int score = item.totalPoints - item.consumedPoints;

            int rank;
            if (lastScore > score || this.rank == 0) {
                this.rank++;
                tieRank = 0;
                rank = this.rank;
            } else if (lastScore == score) {
                if (tieRank == 0) {
                    tieRank = this.rank;
                }
                this.rank++;
                rank = tieRank;
            } else {
                tieRank = 0;
                this.rank++;
                rank = (this.rank - 1);
            }

            // Hashtable rejects null keys, so a null userId throws; a repeated userId keeps its
            // last rank.
            ranksByUser.put(item.user.userId, rank);

            lastScore = score;
        }
    }

    public int getRank(SUserAchieve item) {
        // Throws NullPointerException for a user not ranked since the last reset, because the
        // map's null is unboxed to int.
        return ranksByUser.get(item.user.userId);
    }
}
