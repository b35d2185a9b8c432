/*
 * Turns one emsg event message payload into a Metadata holding a single EventMessage. The payload
 * is read from the input buffer's backing array up to its limit. The text fields, timing fields
 * and id are parsed in order, and whatever bytes remain become the message data.
 */
package app.eventmessage;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes emsg event messages from metadata input buffers.
 */
public final class EventMessageDecoder implements MetadataDecoder {

  @Override
  public Metadata decode(MetadataInputBuffer inputBuffer) {
    ByteBuffer buffer = inputBuffer.data;
    byte[] data = buffer.array();
    int size = buffer.limit();
    return new Metadata(decode(new ParsableByteArray(data, size), data, size));
  }

  /**
   * Fields are read in a fixed order, two null-terminated strings then four unsigned 32-bit ints,
   * so the timescale is known before the times it scales. Example: with timescale 90000, a
   * presentation value of 180000 gives 2,000,000 microseconds, and a duration of 45000 gives 500
   * ms.
   */
  private static EventMessage decode(ParsableByteArray emsgData, byte[] data, int size) {
    String schemeIdUri = emsgData.readNullTerminatedString()
        ;
    String value = emsgData.readNullTerminatedString()
        ;
    long timescale = emsgData.readUnsignedInt();
    long presentationTimeUs = Util
        .scaleLargeTimestamp(emsgData.readUnsignedInt(), 1000000L, timescale);
    long durationMs = Util
        .scaleLargeTimestamp(emsgData.readUnsignedInt(), 1000L, timescale);
    long id = emsgData.readUnsignedInt();
    byte[] messageData = Arrays.copyOfRange(data, emsgData.getPosition(), size);
    return new EventMessage(schemeIdUri, value, durationMs, id, messageData, presentationTimeUs);
  }
}
