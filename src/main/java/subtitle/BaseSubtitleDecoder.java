/*
 * Implements ExoPlayer's SubtitleDecoder buffer cycle on fixed pools of ten input buffers and two
 * output buffers. The player takes an input buffer, fills it and queues it. Queued buffers wait in
 * a priority queue ordered with end of stream last, then by time, then by arrival.
 * dequeueOutputBuffer takes the buffers whose time has reached the position from setPositionUs. It
 * decodes each one through the subclass's decode, isSubtitleAvailable and createSubtitle hooks,
 * and returns at most one output per call. Input buffers go back to their pool after use, and
 * output buffers return when released.
 */
package subtitle;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

abstract class BaseSubtitleDecoder implements SubtitleDecoder {

	private static final int NUM_INPUT_BUFFERS = 10;
	private static final int NUM_OUTPUT_BUFFERS = 2;

	private final ArrayDeque<InputBuffer> availableInputBuffers;
	private final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers;
	private final PriorityQueue<InputBuffer> queuedInputBuffers;

	/**
	 * The one input buffer handed out and not yet queued. At most one can be out at a time.
	 */
	private InputBuffer currentInput;
	/**
	 * Numbers queued buffers in arrival order, to break ties between equal timestamps.
	 */
	private long nextSequence;
	private long positionUs;

	public BaseSubtitleDecoder() {
		availableInputBuffers = new ArrayDeque<>();
		for (int i = 0; i < NUM_INPUT_BUFFERS; i++) {
			availableInputBuffers.add(new InputBuffer());
		}
		availableOutputBuffers = new ArrayDeque<>();
		for (int i = 0; i < NUM_OUTPUT_BUFFERS; i++) {
			availableOutputBuffers.add(new OutputBuffer());
		}
		queuedInputBuffers = new PriorityQueue<>();
	}

	@Override
	public void release() {
		// Do nothing.
	}

	@Override
	public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
		// A second dequeue before the first buffer is queued fails this check.
		Assertions.checkState(currentInput == null);
		// Returns null when all ten buffers are queued or handed out.
		if (availableInputBuffers.isEmpty()) {
			return null;
		}
		return currentInput = availableInputBuffers.pollFirst();
	}

	@Override
	public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
		// With no free output buffer, nothing is drained, so queued input waits until an output
		// buffer is released.
		if (availableOutputBuffers.isEmpty()) {
			return null;
		}
		// For example, a position of 5000000 us drains buffers with timeUs up to 5000000, earliest
		// first, while a buffer at 6000000 stays queued.
		while (!queuedInputBuffers.isEmpty() && queuedInputBuffers.peek().timeUs <= positionUs) {
			InputBuffer inputBuffer = queuedInputBuffers.poll();
			if (inputBuffer.isEndOfStream()) {
				SubtitleOutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
				outputBuffer.setFlags(SubtitleInputBuffer.FLAG_END_OF_STREAM);
				releaseInputBuffer(inputBuffer);
				return outputBuffer;
			}
			// Every drained buffer other than end of stream is decoded, even when no output is
			// produced from it.
			decode(inputBuffer);
			if (isSubtitleAvailable()) {
				Subtitle subtitle = createSubtitle();
				if (!inputBuffer.isDecodeOnly()) {
					SubtitleOutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
					outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
					releaseInputBuffer(inputBuffer);
					return outputBuffer;
				}
			}
			// When no subtitle is ready, the buffer is recycled and the loop moves on to the next
			// due buffer.
			releaseInputBuffer(inputBuffer);
		}
		// Null also means no queued buffer has reached the position yet.
		return null;
	}

	protected abstract boolean isSubtitleAvailable();

	@Override
	public void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
		// Only the buffer handed out by dequeueInputBuffer may be queued back.
		Assertions.checkArgument(inputBuffer == currentInput);
		if (inputBuffer.isDecodeOnly()) {
			releaseInputBuffer(currentInput);
		} else {
			// Example: two buffers queued at 1000 us with sequence numbers 3 and 4 come out in
			// that order.
			currentInput.sequenceNumber = nextSequence++;
			queuedInputBuffers.add(currentInput);
		}
		currentInput = null;
	}

	protected abstract Subtitle createSubtitle();

	protected abstract void decode(SubtitleInputBuffer inputBuffer);

	@Override
	public void flush() {
		// Resets the sequence and position and returns every pending input buffer to its pool.
		nextSequence = 0;
		positionUs = 0;
		while (!queuedInputBuffers.isEmpty()) {
			releaseInputBuffer(queuedInputBuffers.poll());
		}
		if (currentInput != null) {
			releaseInputBuffer(currentInput);
			currentInput = null;
		}
	}

	@Override
	public void setPositionUs(long positionUs) {
		// The position is only stored here. Draining happens on the next dequeueOutputBuffer call.
		this.positionUs = positionUs;
	}

	protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
		outputBuffer.clear();
		availableOutputBuffers.add(outputBuffer);
	}

	private void releaseInputBuffer(InputBuffer inputBuffer) {
		inputBuffer.clear();
		availableInputBuffers.add(inputBuffer);
	}

	private static final class InputBuffer extends SubtitleInputBuffer implements Comparable<InputBuffer> {

		private long sequenceNumber;

		@Override
		public int compareTo(@NonNull InputBuffer other) {
			// An end-of-stream buffer sorts after every other buffer, whatever its timestamp.
			if (isEndOfStream() != other.isEndOfStream()) {
				return isEndOfStream() ? 1 : -1;
			}
			// The difference is reduced to its sign, so only the ordering is kept rather than the
			// size of the gap.
			long delta = timeUs - other.timeUs;
			if (delta == 0) {
				delta = sequenceNumber - other.sequenceNumber;
				if (delta == 0) {
					return 0;
				}
			}
			return delta > 0 ? 1 : -1;
		}

	}

	/**
	 * Not static, so that release returns the buffer to the pool of the decoder that made it.
	 */
	private final class OutputBuffer extends SubtitleOutputBuffer {

		@Override
		public final void release() {
			releaseOutputBuffer(this);
		}

	}

}
