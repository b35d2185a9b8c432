/*
 * Callback interface that receives a user ranking response.
 */
package app.ranking;

import com.quanevan.service.social.model.UserRankingResponse;

public interface RankingListener {
    void onRankingResponse(UserRankingResponse response);
}
