import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Chat window for one conversation; it also shows the partner's profile lines when the
 * conversation is not a room and its messages have not arrived yet.
 */
public final class ChatForm extends ui.BaseScreen implements ui.InputListener, CommandListener {
    /**
     * Only this command is added and removed as canType changes, so its presence on screen always
     * matches canType.
     */
    private Command typeCommand = new Command("Ketik Pesan", Command.SCREEN, 1);
    private Command menuCommand = new Command("Menu", Command.SCREEN, 2);
    private Command addBuddyCommand = new Command("Masukkan ke Buddy List", Command.SCREEN, 3);
    /**
     * The profile, photo and diary commands are added per conversation by showContact and
     * parseLine, never in the constructor; adding a command that is already on the screen has no
     * effect in MIDP.
     */
    private Command profileCommand = new Command("Lihat Profilnya", Command.SCREEN, 4);
    private Command photoCommand = new Command("Lihat Fotonya", Command.SCREEN, 5);
    private Command diaryCommand = new Command("Lihat Diarynya", Command.SCREEN, 6);
    private Command nextWindowCommand = new Command("Window Berikutnya", Command.SCREEN, 7);
    private Command prevWindowCommand = new Command("Window Sebelumnya", Command.SCREEN, 8);
    private Command closeCommand = new Command("Tutup", Command.BACK, 9);
    public Displayable backScreen;
    private CJMMIDlet midlet;
    private Conversation contact;
    private int lineIndex = 0;
    /**
     * Indexed by the position of a field in a profile reply, so a reply must have at most eight
     * fields; fieldValues holds the displayed text of each field after parseLine.
     */
    private String[] fieldLabels = new String[]{"Nama: ", "Jenis Kelamin: ", "Umur: ", "Kota: ", "Foto: ", "Diary: ", "Last Online: ", "Via: "};
    private String[] fieldValues = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
    private String contactName;
    private boolean canType;

    public final void onShow() {
    }

    public final void onHide() {
    }

    /**
     * LEFT and RIGHT move between chat windows exactly as the previous and next window commands
     * do; other keys are ignored.
     */
    public final void onKey(int keyCode) {
        if (this.getGameAction(keyCode) == FIRE) {
            if (this.canType) {
                // Fire opens the message prompt only while canType is true, which stays false
                // while a conversation that is not a room still waits for its profile.
                this.midlet.showMessageBox(this, this.contact.isRoom(), this.contact.viaGprs, this.getTitle(), "");
            }
        } else if (this.getGameAction(keyCode) == LEFT) {
            this.midlet.showPreviousChat(this.contact);
        } else if (this.getGameAction(keyCode) == RIGHT) {
            this.midlet.showNextChat(this.contact);
        }

    }

    /**
     * The commands added here stay for the life of the screen; backScreen is where Close returns
     * to.
     */
    ChatForm(CJMMIDlet midlet, Displayable backScreen) {
        super(null);
        this.setMargin(3);
        this.setLineSpacing(8);
        this.setInputListener(this);
        this.midlet = midlet;
        this.backScreen = backScreen;
        this.setCommandListener(this);
        this.addCommand(this.menuCommand);
        this.addCommand(this.addBuddyCommand);
        this.addCommand(this.nextWindowCommand);
        this.addCommand(this.prevWindowCommand);
        this.addCommand(this.closeCommand);
    }

    /**
     * Each message becomes one line: an optional sender prefix, then the text, drawn between
     * beginUpdate and endUpdate with the line count taken beforehand so updateScroll can compare.
     */
    public final void appendMessage(ChatMessage message) {
        this.beginUpdate();
        int previousCount = this.lineCount();
        String sender;
        // A sender of exactly one space means no prefix is drawn.
        if ((sender = message.getSender()).compareTo(" ") != 0) {
            // The user's own name, matched without case, gets 0 as the third addText argument and
            // any other sender gets 1.
            if (sender.toLowerCase().compareTo(this.midlet.settings.userName.toLowerCase()) == 0) {
                this.addText((new StringBuffer()).append(message.getSender()).append(":").append(" ").toString(), 16711808, 0, this.lineIndex);
            } else {
                this.addText((new StringBuffer()).append(message.getSender()).append(":").append(" ").toString(), 16711808, 1, this.lineIndex);
            }
        }

        // The first character of the text selects the colour.
        String text = message.getText();
        int colorIndex = 0;
        if (text.length() > 0) {
            char selector = text.charAt(0);
            text = text.substring(1);
            if (selector < this.midlet.colorPalette.length) {
                colorIndex = selector;
            }
        }
        this.midlet.smileySelector.render(this, text, 0, this.midlet.colorPalette[colorIndex], this.lineIndex);
        // At most one line, the oldest, is dropped per message, which keeps the screen near 20
        // lines.
        if (this.lineCount() > 20) {
            this.removeLine(0);
        }

        this.finishLine(this.lineIndex);
        this.updateScroll(previousCount);
        this.endUpdate();
        ++this.lineIndex;
    }

    /**
     * Must run before any other method, since onKey, parseLine and the commands all read contact.
     */
    public final void showContact(String title, Conversation conversation, String name) {
        this.canType = true;
        // Typing starts enabled, which holds for rooms and for conversations that already have
        // messages; the branch below takes it back for a waiting one-person conversation.
        this.addCommand(this.typeCommand);
        this.clearLines();
        this.lineIndex = 0;
        this.contactName = name;
        // The profile, photo and diary commands belong only to conversations with one person. They
        // are taken off for the old conversation before the new one is installed, so they do not
        // carry over.
        if (this.contact != null && !this.contact.isRoom()) {
            this.removeCommand(this.profileCommand);
            this.removeCommand(this.photoCommand);
            this.removeCommand(this.diaryCommand);
        }

        this.contact = conversation;
        // Without stored messages these commands are not added here; parseLine adds profile at
        // once, and photo and diary only if the reply flags them.
        if (!this.contact.isRoom() && this.contact.messageCount() > 0) {
            this.addCommand(this.profileCommand);
            this.addCommand(this.photoCommand);
            this.addCommand(this.diaryCommand);
        }

        this.setTitle(title);
        // The background depends only on settings.darkMode and is reapplied on every showContact.
        if (this.midlet.settings.darkMode) {
            this.setBackgroundColor(0);
        } else {
            this.setBackgroundColor(16777215);
        }

        if (this.contact != null) {
            if (this.contact.messageCount() == 0) {
                if (this.contact.isRoom()) {
                    this.beginUpdate();
                    int previousCount = this.lineCount();
                    // A room with no messages gets a prompt line instead of a wait notice, and
                    // typing stays enabled.
                    this.addText("Silahkan ketik pesan...", 16711680, 0, this.lineIndex);
                    this.finishLine(this.lineIndex);
                    this.updateScroll(previousCount);
                    this.endUpdate();
                    ++this.lineIndex;
                } else {
                    // This conversation is not a room and has no messages yet. Typing stays
                    // disabled until parseLine sees the Via field.
                    this.removeCommand(this.typeCommand);
                    this.canType = false;
                    this.beginUpdate();
                    int previousCount = this.lineCount();
                    this.addText("Tunggu sebentar...", 16711680, 0, this.lineIndex);
                    this.finishLine(this.lineIndex);
                    this.updateScroll(previousCount);
                    this.endUpdate();
                    ++this.lineIndex;
                }
            }

            // Stored messages are replayed in order, so they follow any notice line drawn above.
            for(int messageIndex = 0; messageIndex < this.contact.messageCount(); ++messageIndex) {
                ChatMessage message = this.contact.getMessage(messageIndex);
                this.appendMessage(message);
            }
        }

    }

    // The profile fields arrive '&'-separated in the order of fieldLabels.
    public final void parseLine(String data) {
        // Profile replies only apply to a conversation with one person. A reply whose name differs
        // from contactName, compared without case, is ignored so it cannot overwrite this window.
        if (this.contact != null && !this.contact.isRoom()) {
            // Example reply "andi&w&20&Bandung&1&0&x&1" for contactName "Andi". The name matches,
            // so the notice is removed and the profile command added. "w" becomes "Wanita" and
            // "20" and "Bandung" are shown as is. "1" at field 4 gives "Ada" and adds the photo
            // command, "0" at field 5 gives "Tidak ada", and "1" at field 7 gives "GPRS" and
            // enables typing. Then the prompt line follows.
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(data, "&");
            int index = 0;

            while(tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (index == 0) {
                    token = token.trim();
                    if (token.length() <= 0) {
                        this.removeLine(0);
                        --this.lineIndex;
                        this.addText("Nama tersebut belum terdaftar.", 16711680, 0, this.lineIndex);
                        break;
                    }

                    if (this.contactName.toLowerCase().compareTo(token.toLowerCase()) != 0) {
                        return;
                    }

                    this.removeLine(0);
                    --this.lineIndex;
                    this.addCommand(this.profileCommand);
                } else if (index != 1) {
                    if (index == 4 || index == 5) {
                        // Only the exact string "1" counts as present; "0", " 1" or an empty token
                        // all give "Tidak ada".
                        if ("1".compareTo(token.toLowerCase()) == 0) {
                            token = "Ada";
                            if (index == 4) {
                                this.addCommand(this.photoCommand);
                            }

                            if (index == 5) {
                                this.addCommand(this.diaryCommand);
                            }
                        } else {
                            token = "Tidak ada";
                        }
                    } else if (index == 7) {
                        if ("1".compareTo(token.toLowerCase()) == 0) {
                            token = "GPRS";
                            // The Via field sets the GPRS flag passed to showMessageBox: "1" (GPRS)
                            // gives true, anything else gives false. Typing is re-enabled here
                            // even if no earlier field did it.
                            this.contact.viaGprs = true;
                        } else {
                            token = "SMS";
                            this.contact.viaGprs = false;
                        }

                        // If the reply stops before field 7, typing stays disabled even though the
                        // prompt line below is still drawn.
                        this.addCommand(this.typeCommand);
                        this.canType = true;
                    }
                } else if ("w".compareTo(token.toLowerCase()) == 0) {
                    token = "Wanita";
                } else {
                    token = "Pria";
                }

                this.beginUpdate();
                int previousCount = this.lineCount();
                // Label and value share one line; the label gets 1 as its third argument and the
                // value 0.
                this.addText(this.fieldLabels[index], 16711680, 1, this.lineIndex);
                this.addText(token, 16711680, 0, this.lineIndex);
                this.fieldValues[index] = token;
                this.finishLine(this.lineIndex);
                this.updateScroll(previousCount);
                this.endUpdate();
                ++this.lineIndex;
                ++index;
                // Tokens after the eighth are ignored, which keeps index inside fieldLabels and
                // fieldValues.
                if (index >= this.fieldLabels.length) {
                    --index;
                    break;
                }
            }

            // index is above zero only when the name was accepted, so a rejected or empty reply
            // gets no prompt line.
            if (index > 0) {
                this.beginUpdate();
                int previousCount = this.lineCount();
                this.addText("Silahkan ketik pesan...", 16711680, 0, this.lineIndex);
                this.finishLine(this.lineIndex);
                this.updateScroll(previousCount);
                this.endUpdate();
                ++this.lineIndex;
            }

        }
    }

    /**
     * Null before the first showContact and after Close.
     */
    public final Conversation getContact() {
        return this.contact;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.typeCommand) {
            // No canType check is needed, since this command is on screen only while canType is
            // true.
            this.midlet.showMessageBox(this, this.contact.isRoom(), this.contact.viaGprs, this.getTitle(), "");
        } else if (command == this.closeCommand) {
            // Closing a room's window also exits the room before the
            // conversation is removed.
            if (this.contact.isRoom()) {
                this.midlet.exitRoom();
            }

            // contact is still set here, so the isRoom test below still works; it is cleared only
            // after the commands are removed.
            this.midlet.chatRoomList.remove(this.contact);
            this.midlet.chatWindowScreen.refreshMessages();
            if (!this.contact.isRoom()) {
                this.removeCommand(this.profileCommand);
                this.removeCommand(this.photoCommand);
                this.removeCommand(this.diaryCommand);
            }

            // After this, getContact returns null until showContact installs a new conversation.
            this.setTitle("");
            this.contact = null;
            this.midlet.showScreen(this.backScreen);
        } else if (command == this.addBuddyCommand) {
            // Uses the name given to showContact, not the title.
            this.midlet.buddyListScreen.validateAndOpen(this.contactName, this);
        } else if (command == this.menuCommand) {
            this.midlet.showMainMenuList(this.midlet.onlineScreen);
        } else if (command == this.profileCommand) {
            // Profile and photo pass the screen title as the user name, while diary below uses
            // contactName; each form is put up before its request is sent.
            this.midlet.showProfile(this, (new StringBuffer()).append("Profil ").append(this.getTitle()).toString(), this.getTitle());
            this.midlet.requestProfile(this.getTitle());
        } else if (command == this.photoCommand) {
            this.midlet.showPhoto(this, (new StringBuffer()).append("Foto ").append(this.getTitle()).toString(), this.getTitle());
            this.midlet.requestPhotoOf(this.getTitle());
        } else if (command == this.diaryCommand) {
            this.midlet.showDiary(this, (new StringBuffer()).append("Diary ").append(this.contactName).toString(), this.contactName);
            // The diary request always starts at page 1.
            this.midlet.requestDiary(this.contactName, 1);
        } else if (command == this.nextWindowCommand) {
            this.midlet.showNextChat(this.contact);
        } else if (command == this.prevWindowCommand) {
            this.midlet.showPreviousChat(this.contact);
        }

    }
}
