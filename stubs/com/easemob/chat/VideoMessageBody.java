// Stand-in for the Easemob IM SDK 2.x: a video message's content.
package com.easemob.chat;

public class VideoMessageBody extends FileMessageBody {
}
