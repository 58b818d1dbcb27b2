/*
 * Edits a message of up to 150 characters for the recipient and mode set by prepare, and on OK
 * hands the text, recipient, room flag and GPRS flag to the midlet. The icon command opens the
 * smiley selector, and the selector's own select command comes back here to insert the chosen icon
 * at the caret position saved beforehand.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/*
 * Used to compose message to buddy or contact.
 */

public final class MessageComposer2 extends TextBox implements CommandListener {

    public MessageComposer2(CJMMIDlet midlet, Displayable returnScreen) {
        super("Ketik Pesan", "", 150, TextField.ANY);
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        isRoom = false;
        viaGprs = true;
        setCommandListener(this);
        addCommand(okCommand);
        addCommand(insertIconCommand);
        addCommand(draftCommand);
        addCommand(cancelCommand);
    }

    /**
     * Call before showing the box; until then the recipient is null and the flags keep the
     * constructor defaults of not a room and via GPRS.
     */
    public final void prepare(boolean room, boolean gprs, String receiver, String text) {
        isRoom = room;
        viaGprs = gprs;
        recipient = receiver;
        setString(text);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            // Only text made entirely of whitespace is rejected by this trimmed check; the text
            // sent below keeps its leading and trailing spaces.
            String s1 = getString().trim();
            if (s1.length() == 0) {
                midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Pesan tidak boleh kosong.");
                return;
            }
            // Send the typed message
            midlet.showMessageComposer(recipient, getString(), isRoom, viaGprs);
        } else if (c == insertIconCommand) {
            // The caret is saved before the selector takes the screen, so the icon lands where the
            // user was typing.
            caretPosition = this.getCaretPosition();
            midlet.smileySelector.show(this, this);
        } else if (SmileySelector.isSelectCommand(c)) {
            // User selects the currently highlighted smiley from smiley selector
            String buffer = new String(" ");
            // The icon is padded with a space on each side; a two-character icon makes a buffer
            // four long, so with 148 of 150 characters used it is left out.
            buffer = buffer.concat(midlet.smileySelector.getSelected());
            buffer = buffer.concat(" ");
            // An icon that would pass the box's limit is left out.
            if (size() + buffer.length() <= getMaxSize()) insert(buffer, caretPosition);
        } else if (c == draftCommand) {
            midlet.showDraftMenu(this);
        } else if (c == cancelCommand) {
            midlet.showScreen(returnScreen);
        }
    }

    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command insertIconCommand = new Command("Sisipkan Ikon", Command.SCREEN, 2);
    private Command draftCommand = new Command("Ambil dari Draft", Command.SCREEN, 3);
    private Command cancelCommand = new Command("Batal", Command.BACK, 4);
    public Displayable returnScreen;
    private CJMMIDlet midlet;

    private int caretPosition;
    private boolean isRoom, viaGprs;
    private String recipient;
}
