/*
 * Keeps one conversation's messages in arrival order, capped at the 20 newest, with an unread flag
 * that each add sets and clear resets, plus a name and a room flag fixed at construction.
 */
import java.util.Vector;

/*
 * Holds the messages of one conversation. Only the last 20 messages are kept.
 */
public final class Conversation {

    public Conversation(boolean isRoom) {
        room = isRoom;
        messages = new Vector();
        clear();
    }

    public final void clear() {
        messages.removeAllElements();
        unread = false;
    }

    public final void addMessage(ChatMessage msg) {
        messages.addElement(msg);
        // At most one message is over the cap after an add, so one removal suffices: the 21st add
        // drops the message at index 0.
        if (messages.size() > 20) {
            messages.removeElementAt(0);
        }
        unread = true;
    }

    public final ChatMessage getMessage(int index) {
        return (ChatMessage) messages.elementAt(index);
    }

    public final int messageCount() {
        return messages.size();
    }

    public final void setName(String n) {
        name = n;
    }

    public final String getName() {
        return name;
    }

    public final boolean isRoom() {
        return room;
    }

    public boolean unread;
    public boolean viaGprs = true;
    private String name;

    private boolean room;
    private Vector messages;
}
