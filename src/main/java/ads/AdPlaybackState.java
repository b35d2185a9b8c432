package ads;

import android.net.Uri;

import java.util.Arrays;

public final class AdPlaybackState {

    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
    private static final int INDEX_UNSET = -1;
    private static final int LENGTH_UNSET = -1;
    private static final int AD_STATE_UNAVAILABLE = 0;
    private static final int AD_STATE_AVAILABLE = 1;

    public static final AdPlaybackState NONE = new AdPlaybackState();

    /** The number of ad groups. */
    public final int adGroupCount;

    /** The times of ad groups, in microseconds. */
    public final long[] adGroupTimesUs;

    /** The state of each ad group. */
    public final AdGroup[] adGroups;

    public final long contentResumeOffsetUs;

    public final long adResumePositionUs;

    /**
     * Creates a new ad playback state with the specified ad group times.
     */
    public AdPlaybackState(long... adGroupTimesUs) {
        this.adGroupCount = adGroupTimesUs.length;
        this.adGroupTimesUs = Arrays.copyOf(adGroupTimesUs, adGroupCount);
        adGroups = new AdGroup[adGroupCount];
        for (int i = 0; i < adGroupCount; i++) {
            adGroups[i] = new AdGroup();
        }
        contentResumeOffsetUs = 0;
        adResumePositionUs = TIME_UNSET;
    }


    /**
     * Returns the index of the first ad group after {@code positionUs} that has unplayed ads,
     * stopping at an end-of-source ad group, or {@link #INDEX_UNSET} if there is none.
     */
    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        // Use a linear search as the array elements may not be increasing due to TIME_END_OF_SOURCE.
        int index = 0;
        while (index < adGroupTimesUs.length) {
            long adGroupTimeUs = adGroupTimesUs[index];
            if (adGroupTimeUs == TIME_END_OF_SOURCE
                    || (positionUs < adGroupTimeUs && adGroups[index].hasUnplayedAds())) {
                break;
            }
            index++;
        }
        return index < adGroupTimesUs.length ? index : INDEX_UNSET;
    }

    /**
     * Returns the index of the last ad group at or before {@code positionUs}, ignoring end-of-source
     * ad groups, if it has unplayed ads. Returns {@link #INDEX_UNSET} otherwise.
     */
    public int getAdGroupIndexBeforePositionUs(long positionUs) {
        // Use a linear search as the array elements may not be increasing due to TIME_END_OF_SOURCE.
        int index = adGroupTimesUs.length - 1;
        while (index >= 0 && (adGroupTimesUs[index] == TIME_END_OF_SOURCE || adGroupTimesUs[index] > positionUs)) {
            index--;
        }
        return index >= 0 && adGroups[index].hasUnplayedAds() ? index : INDEX_UNSET;
    }

    /** Represents the state of an ad group. */
    public static final class AdGroup {

        /**
         * The number of ads in the ad group, or {@link #LENGTH_UNSET} if the number of ads is not yet
         * known.
         */
        public final int count;

        /**
         * The durations of each ad in the ad group, in microseconds.
         */
        public final long[] durationsUs;


        /** The state of each ad in the ad group. */
        public final int[] states;

        /** The URI of each ad in the ad group. */
        public final Uri[] uris;

        public AdGroup() {
            this(
                    /* count= */ LENGTH_UNSET,
                    new int[0],
                    new Uri[0],
                    new long[0]);
        }


        private AdGroup(int count, int[] states, Uri[] uris, long[] durationsUs) {
            com.google.android.exoplayer2.util.Assertions.checkArgument(states.length == uris.length);
            this.count = count;
            this.states = states;
            this.uris = uris;
            this.durationsUs = durationsUs;
        }


        /**
         * Returns the index of the first ad available to be played in the ad group, or the total number
         * of ads if no ads are available to play.
         */
        public int getFirstAdIndexToPlay() {
            return getNextAdIndexToPlay(-1);
        }

        /**
         * Returns the index of the first ad after {@code lastPlayedAdIndex} available to be played in
         * the ad group, or the total number of ads if no ads are available to play.
         */
        public int getNextAdIndexToPlay(int lastPlayedAdIndex) {
            int nextAdIndexToPlay = lastPlayedAdIndex + 1;
            while (nextAdIndexToPlay < states.length) {
                int state = states[nextAdIndexToPlay];
                if (state == AD_STATE_UNAVAILABLE || state == AD_STATE_AVAILABLE) {
                    break;
                }
                nextAdIndexToPlay++;
            }
            return nextAdIndexToPlay;
        }

        /**
         * Returns whether this ad group has unplayed ads.
         */
        public boolean hasUnplayedAds() {
            return count == LENGTH_UNSET || getFirstAdIndexToPlay() < count;
        }

    }

}
