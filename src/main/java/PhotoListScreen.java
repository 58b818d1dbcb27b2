/*
 * Shows a list of people with photos, built from a reply string, and lets the user view a person's
 * photo or open a chat with them. populate refills the rows and the entries vector together;
 * commandAction reads the selected row's name and, for viewing, the id kept at the same index.
 * Rows holding either placeholder text are ignored by both commands. Close shows returnScreen, a
 * public field the constructor sets to null.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PhotoListScreen extends List implements CommandListener {

    private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
    private Command chatCommand = new Command("Chat", Command.SCREEN, 2);
    private Command closeCommand = new Command("Tutup", Command.BACK, 3);
    private CJMMIDlet midlet;
    public Displayable returnScreen;

    public PhotoListScreen(CJMMIDlet m, Displayable s) {
        super("Photo List", List.IMPLICIT);
        midlet = m;
        returnScreen = null;
        entries = new Vector();
        setCommandListener(this);
        setSelectCommand(selectCommand);
        addCommand(selectCommand);
        addCommand(chatCommand);
        addCommand(closeCommand);
    }
    /**
     * Holds one photo id for each row, in row order.
     */
    Vector entries;

    /**
     * Each '&'-separated record is split on '%': field 1 is the name, field 2 a type code, fields
     * 3 and 4 are skipped, and field 5 is the photo id. Example: "x1%p%a%b%17&y2%w%a%b%18" gives
     * row x1 with the male icon, row y2 with the female icon, and entries "17" and "18".
     */
    public final void populate(String str) {
        deleteAll();
        entries.removeAllElements();
        str = str.trim();
        // Empty or whitespace-only input leaves a single placeholder row with no entry, which the
        // commands below ignore.
        if (str.length() == 0) {
            append("Belum ada.", null);
            return;
        }
        // entries are separated by '&', their fields by '%'
        DelimitedTokenizer tok = new DelimitedTokenizer(str, "&");
        while (tok.hasMoreTokens()) {
            str = tok.nextToken();
            if ((str != null) && (str.length() > 0)) {
                DelimitedTokenizer extracted = new DelimitedTokenizer(str, "%");
                String name = "";
                String xs = "";
                // Missing trailing fields keep their empty default, so a record with only a name
                // and a type code still gets a row, with an empty id.
                String photo_id = "";
                if (extracted.hasMoreTokens()) {
                    name = extracted.nextToken();
                }
                if (extracted.hasMoreTokens()) {
                    xs = extracted.nextToken();
                }
                if (extracted.hasMoreTokens()) {
                    extracted.nextToken();
                }
                if (extracted.hasMoreTokens()) {
                    extracted.nextToken();
                }
                if (extracted.hasMoreTokens()) {
                    photo_id = extracted.nextToken();
                }
                // An id is kept only with its row, so entries line up with the rows.
                if ((name.length() > 0) && (xs.length() > 0)) {
                    entries.addElement(photo_id);
                    // Only the exact code "p" picks the male icon; any other non-empty code picks
                    // the female one.
                    if ("p".compareTo(xs) == 0) {
                        append(name, midlet.imageMalePhoto);
                    } else {
                        append(name, midlet.imageFemalePhoto);
                    }
                }
            }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if ((c == List.SELECT_COMMAND) || (c == selectCommand)) {
            int index = getSelectedIndex();
            if (index >= 0) {
                String selection = getString(index);
                String entryName = selection.trim();
                // Placeholder rows have no matching entry, so they return before any index lookup.
                if ("Tunggu sebentar...".compareTo(entryName) == 0) {
                    return;
                }
                if ("Belum ada.".compareTo(entryName) == 0) {
                    return;
                }
                // The photo screen is shown first and the image load is requested after, using the
                // id stored at the same index as the selected row.
                midlet.showPhoto(this, "Foto " + entryName, entryName);
                String photoId = (String) entries.elementAt(index);
                midlet.photoViewScreen.loadImage(photoId);
            }
        } else if (c == chatCommand) {
            int index = getSelectedIndex();
            if (index >= 0) {
                String selection = getString(index);
                String entryName = selection.trim();
                if ("Tunggu sebentar...".compareTo(entryName) == 0) {
                    return;
                }
                if ("Belum ada.".compareTo(entryName) == 0) {
                    return;
                }
                // An existing conversation is reused, and requestSee2 is sent only if it holds no
                // messages yet; otherwise a new conversation named after the row is created and
                // added to chatRoomList, and the request is always sent. Both paths mark it read
                // and open the chat form, passing this list to showChatForm.
                Conversation conversation = midlet.chatRoomList.findByName(entryName);
                if (conversation != null) {
                    if (conversation.messageCount() == 0) {
                        midlet.requestSee2(entryName);
                    }
                    conversation.unread = false;
                    midlet.chatForm.showContact(entryName, conversation, entryName);
                    midlet.showChatForm(this);
                } else {
                    midlet.requestSee2(entryName);
                    conversation = new Conversation(false);
                    conversation.setName(entryName);
                    conversation.unread = false;
                    midlet.chatRoomList.add(conversation);
                    midlet.chatForm.showContact(entryName, conversation, entryName);
                    midlet.showChatForm(this);
                }
            }
        } else if (c == closeCommand) {
            midlet.showScreen(returnScreen);
        }
    }
}
