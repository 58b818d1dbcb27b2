import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/*
 * UI for displaying the list of buddies that are currently online.
 */
public final class BuddyListScreen2 extends List implements CommandListener {

    /**
     * The returnScreen argument is taken but not kept; selecting a buddy passes this list itself
     * back to the midlet as the screen to return to.
     */
    public BuddyListScreen2(CJMMIDlet midlet, Displayable returnScreen) {
        super("Yang Lagi Online", List.IMPLICIT);
        this.midlet = midlet;
        setCommandListener(this);
        setSelectCommand(selectCommand);
        addCommand(selectCommand);
        addCommand(menuCommand);
        addCommand(refreshCommand);
        deleteAll();
    }

    /**
     * Rebuilds the whole list from one server string: buddies are separated by "&" and each
     * buddy's fields by "%", in the order id, sex, photo flag, diary flag, an ignored field, sms
     * flag. Example: "ani%w%1%0%x%1" shows "ani" with the female photo icon.
     */
    public final void refreshList(String listText) {
        DelimitedTokenizer buddies = new DelimitedTokenizer(listText, "&");
        // Clearing first means entries from an earlier refresh never linger, and an empty listText
        // leaves the list empty.
        deleteAll();
        /*
         * Display all received contacts, except for my name.
         */
        while (buddies.hasMoreTokens()) {
            String oneBuddy = buddies.nextToken();
            if (oneBuddy != null && oneBuddy.length() > 0) {
                DelimitedTokenizer oneBuddyInfo = new DelimitedTokenizer(oneBuddy, "%");
                if (oneBuddyInfo.hasMoreTokens()) {
                    String id = oneBuddyInfo.nextToken();
                    String sex = oneBuddyInfo.nextToken();
                    String photo = oneBuddyInfo.nextToken();
                    String diary = oneBuddyInfo.nextToken();
                    // The fifth field is read only to step past it; removing this call would shift
                    // the sms flag onto the wrong field.
                    oneBuddyInfo.nextToken();
                    String sms = oneBuddyInfo.nextToken();
                    id = id.trim();
                    sex = sex.trim();
                    photo = photo.trim();
                    diary = diary.trim();
                    sms = sms.trim();
                    // Names are compared case-insensitively with the stored user name, so the user
                    // never sees their own entry whatever case the server sends.
                    if (id.length() > 0 && sex.length() > 0 && (id.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) != 0)) {
                        // buddy is not me and has valid name
                        if (sms.compareTo("0") == 0) {
                            // buddy is online via SMS
                            id = id + " (via sms)";
                        }
                        // Icon priority is photo, then diary, then plain sex icon; only "p" (any
                        // case) picks the male icons, every other sex value falls to the female
                        // ones.
                        if (photo.compareTo("1") == 0) { // buddy has photo
                            if (sex.toLowerCase().compareTo("p") == 0) { // buddy is male, show male photo
                                append(id, midlet.imageMalePhoto);
                            } else { // buddy is female, show female photo
                                append(id, midlet.imageFemalePhoto);
                            }
                        } else { // buddy does not have photo
                            if (diary.compareTo("1") == 0) { // buddy has diary
                                if (sex.toLowerCase().compareTo("p") == 0) { // buddy is male, show male diary
                                    append(id, midlet.imageMaleDiary);
                                } else { // buddy is female, show female diary
                                    append(id, midlet.imageFemaleDiary);
                                }
                            } else { // buddy does not have diary either
                                if (sex.toLowerCase().compareTo("p") == 0) { // buddy is male
                                    append(id, midlet.imageSexMale);
                                } else { // buddy is female
                                    append(id, midlet.imageSexFemale);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Files a chat message into the conversation named after the other party, creating it if
     * needed, then decides whether to show it in the open chat or raise a notification. viaGprs
     * tells whether the other party is on GPRS.
     */
    public final void receiveMessage(String message, String sender, String receiver, boolean viaGprs) {
        Conversation chat = null;
        String room;
        /*
         * If I sent the message, then the sender variable is my name, so the conversation is the one
         * with the receiver.
         */
        if (sender.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) == 0) {
            // I sent the message, so the buddy is the receiver.
            room = receiver;
        } else {
            // Someone else sends me a message
            room = sender;
        }
        // Conversations are keyed by the other party's name, so messages the user sent and
        // received share one conversation.
        chat = midlet.chatRoomList.findByName(room);
        if (chat != null) {
            chat.addMessage(new ChatMessage(sender, message));
        } else {
            chat = new Conversation(false);
            chat.addMessage(new ChatMessage(sender, message));
            chat.setName(room);
            midlet.chatRoomList.add(chat);
        }
        // Set on every message, so the latest call decides visibility, even for an existing
        // conversation.
        chat.viaGprs = viaGprs;
        // A null title on the chat form is taken to mean no conversation is open.
        String currentRoomName = midlet.chatForm.getTitle();
        if (currentRoomName == null) {
            // currently no conversation is open
            if (sender.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) != 0) {
                // new message is not mine (reverse message)
                midlet.showNotification(chat, room, "Pesan Masuk", AlertType.INFO, "Ada pesan baru di dalam Window Chat dari " + sender);
            }
        } else if (currentRoomName.toLowerCase().compareTo(room.toLowerCase()) == 0) {
            // Messages for the open conversation count as read, since they are also appended to
            // the screen.
            if (chat != null) {
                chat.unread = false;
            }
            midlet.chatForm.appendMessage(new ChatMessage(sender, message));
            // Even the open conversation raises a notification when its screen is not the one on
            // display.
            if (midlet.currentScreen() != midlet.chatForm) {
                midlet.showNotification(chat, room, "Pesan Masuk", AlertType.INFO, "Ada pesan baru di dalam Window Chat dari " + sender);
            }
        } else if (sender.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) != 0) {
            // The message belongs to another conversation than the open one, so notify
            midlet.showNotification(chat, room, "Pesan Masuk", AlertType.INFO, "Ada pesan baru di dalam Window Chat dari " + sender);
        }
    }

    /**
     * Same routing as receiveMessage but never touches the viaGprs flag, so a new conversation
     * keeps the Conversation default of true.
     */
    public final void receiveMessageDefault(String message, String sender, String receiver) {
        /*
         * Same as receiveMessage, but leaves the visibility of the conversation unchanged.
         */
        Conversation chat = null;
        String room;
        /*
         * If I sent the message, then the sender variable is my name, so the conversation is the one
         * with the receiver.
         */
        if (sender.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) == 0) {
            // I sent the message, so the buddy is the receiver.
            room = receiver;
        } else {
            // Someone else sends me a message
            room = sender;
        }
        chat = midlet.chatRoomList.findByName(room);
        if (chat != null) {
            chat.addMessage(new ChatMessage(sender, message));
        } else {
            chat = new Conversation(false);
            chat.addMessage(new ChatMessage(sender, message));
            chat.setName(room);
            midlet.chatRoomList.add(chat);
        }
        String currentRoomName = midlet.chatForm.getTitle();
        if (currentRoomName == null) {
            // currently no conversation is open
            if (sender.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) != 0) {
                // new message is not mine (reverse message)
                midlet.showNotification(chat, room, "Pesan Masuk", AlertType.INFO, "Ada pesan baru di dalam Window Chat dari " + sender);
            }
        } else if (currentRoomName.toLowerCase().compareTo(room.toLowerCase()) == 0) {
            if (chat != null) {
                chat.unread = false;
            }
            midlet.chatForm.appendMessage(new ChatMessage(sender, message));
            if (midlet.currentScreen() != midlet.chatForm) {
                midlet.showNotification(chat, room, "Pesan Masuk", AlertType.INFO, "Ada pesan baru di dalam Window Chat dari " + sender);
            }
        } else if (sender.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) != 0) {
            // The message belongs to another conversation than the open one, so notify
            midlet.showNotification(chat, room, "Pesan Masuk", AlertType.INFO, "Ada pesan baru di dalam Window Chat dari " + sender);
        }
    }

    /**
     * Handles both the implicit list select and the explicit Pilih command the same way.
     */
    public final void commandAction(Command command, Displayable s) {
        if ((command == List.SELECT_COMMAND || command == selectCommand)) {
            // Select from contact list
            int selected = this.getSelectedIndex();
            if (selected >= 0) {
                String buddyName = this.getString(selected);
                // The " (via sms)" suffix added in refreshList must be removed before lookup, or
                // the name would not match the conversation key.
                int suffixLength = " (via sms)".length();
                if (buddyName.endsWith(" (via sms)")) {
                    buddyName = buddyName.substring(0, buddyName.length() - suffixLength);
                }
                Conversation chat = midlet.chatRoomList.findByName(buddyName);
                if (chat != null) {
                    // An empty conversation triggers a request for that buddy's messages before it
                    // is shown.
                    if (chat.messageCount() == 0) {
                        // No messages stored yet
                        midlet.requestSee2(buddyName);
                    }
                    chat.unread = false;
                    midlet.chatForm.showContact(buddyName, chat, buddyName);
                    midlet.showChatForm(this);
                } else {
                    // We have to recreate chat room
                    midlet.requestSee2(buddyName);
                    // At this point, make sure a non-null Conversation object exists, then
                    // open it
                    chat = new Conversation(false);
                    chat.setName(buddyName);
                    chat.unread = false;
                    midlet.chatRoomList.add(chat);
                    midlet.chatForm.showContact(buddyName, chat, buddyName);
                    midlet.showChatForm(this);
                }
            }
        } else if (command == menuCommand) {
            // user selects menu option
            midlet.showMainMenuList(this);
        } else if (command == refreshCommand) {
            midlet.idleTimer.resetIdle();
        }
    }

    private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
    private Command menuCommand = new Command("Menu", Command.SCREEN, 2);
    private Command refreshCommand = new Command("Refresh", Command.SCREEN, 3);
    private CJMMIDlet midlet;
}
