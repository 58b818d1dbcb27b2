/*
 * This class represents a single message within a conversation
 */
final class ChatMessage {

    /**
     * The empty constructor uses empty strings so getters never return null.
     */
    public ChatMessage() {
        sender = "";
        text = "";
    }

    public ChatMessage(String s, String t) {
        sender = s;
        text = t;
    }

    public final String getSender() {
        return sender;
    }

    public final String getText() {
        return text;
    }

    private String text;
    private String sender;
}
