// Stand-in for the Easemob IM SDK 2.x: an image message's content.
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {
}
