/*
 * Presents a fixed cue list as a subtitle with one event at time 0. The cues apply at every time
 * from 0 on, and no cues apply before 0.
 */
package subtitle;

import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

final class EmptySubtitle implements Subtitle {

	private final List<Cue> cues;

	public EmptySubtitle(List<Cue> cues) {
		this.cues = cues;
	}

	@Override
	public int getNextEventTimeIndex(long timeUs) {
		// Only times before 0 have a next event, at index 0. From 0 on, -1 signals that there is
		// none.
		return timeUs < 0 ? 0 : -1;
	}

	@Override
	public int getEventTimeCount() {
		return 1;
	}

	@Override
	public long getEventTime(int index) {
		Assertions.checkArgument(index == 0);
		return 0;
	}

	@Override
	public List<Cue> getCues(long timeUs) {
		return timeUs >= 0 ? cues : Collections.emptyList();
	}

}
