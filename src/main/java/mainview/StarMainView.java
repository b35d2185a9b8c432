package mainview;

/**
 * The star-style home view that the home page hands its data to (set through
 * HomeFragment.setStarView): the achievement counts and the refreshes after the home data change.
 */
public interface StarMainView {
    void setAchievements(int star, int flower, int thumb);

    void refresh();

    void refreshAchievement();

    void updateSocialViews();

    void reset();
}
