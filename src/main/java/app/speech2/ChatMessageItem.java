/*
 * Wraps one chat row for a multi-type list adapter. It holds an EMMessage, its scenario contents,
 * optional text and hint, and a checked flag. The item type is either passed in or derived from
 * the message's type and direction, and getItemType hands it to the adapter to pick a row layout.
 */
package app.speech2;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easemob.chat.EMMessage;
import com.quanevan.service.ai.model.SScenario;

public class ChatMessageItem implements MultiItemEntity {

    private EMMessage message;
    private SScenario.SContents contents;
    private String text;
    private int itemType;
    private String hint;
    private boolean checked = false;

    /**
     * Uses the item type exactly as given, so rows that are not mapped from a message can still
     * have their own layout.
     */
    public ChatMessageItem(EMMessage message, SScenario.SContents contents, int itemType, String text, String hint) {
        this.message = message;
        this.contents = contents;
        this.text = text;
        this.itemType = itemType;
        this.hint = hint;
    }

    /**
     * Derives the item type from the message first, then adds text and hint on top of it.
     */
    public ChatMessageItem(EMMessage message, SScenario.SContents contents, String text, String hint) {
        this(message, contents);
        this.text = text;
        this.hint = hint;
    }

    public ChatMessageItem(EMMessage message, SScenario.SContents contents) {
        this.message = message;
        this.contents = contents;

        // With no message the item type stays 0, which is also what any message type missing from
        // the switch gets.
        if (this.message == null)
            return;

        /* odd item types for received messages, even ones for sent messages */
        switch (this.message.getType()) {
            case TXT:
                // Each message type takes a receive/send pair of codes; for example, a received
                // IMAGE gets 7 and a sent one gets 8.
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 1 : 2;
                break;
            case CMD:
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 3 : 4;
                break;
            case FILE:
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 5 : 6;
                break;
            case IMAGE:
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 7 : 8;
                break;
            case VIDEO:
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 9 : 10;
                break;
            case VOICE:
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 11 : 12;
                break;
            case LOCATION:
                itemType = this.message.direct == EMMessage.Direct.RECEIVE ? 13 : 14;
                break;

        }
    }

    public SScenario.SContents getContents() {
        return contents;
    }

    public String getText() {
        return text;
    }

    public EMMessage getMessage() {
        return message;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getHint() {
        return hint;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
