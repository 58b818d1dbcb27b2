/*
 * Asks the user for a name and hands a non-empty entry to the validator set by open; an empty
 * entry raises an error alert and keeps the form up, while cancel goes back to the screen given at
 * construction. The OK path never changes screens itself, so what follows OK is up to the
 * validator.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/*
 * Simple dialog to prompt for a name and pass it to a handler
 */

public final class ChatNameForm extends Form implements CommandListener {

    public ChatNameForm(CJMMIDlet midlet, Displayable returnScreen) {
        super("Chatting");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        setCommandListener(this);
        addCommand(okCommand);
        addCommand(cancelCommand);
        nameField.setString("");
        append(nameField);
    }

    /**
     * Must run before OK is handled, since it sets the validator that OK calls; it also clears any
     * earlier entry.
     */
    public final void open(String title, BuddyNameValidator handler) {
        setTitle(title);
        callback = handler;
        nameField.setString("");
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            String buddyName = nameField.getString();
            // No trimming is done, so an entry of only spaces counts as a name.
            if (buddyName.length() > 0) {
                callback.validateName(buddyName);
            } else {
                midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Nama tidak boleh kosong.");
            }
        } else if (c == cancelCommand) {
            midlet.showScreen(returnScreen);
        }
    }

    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Batal", Command.BACK, 2);
    private TextField nameField = new TextField("Masukkan Nama:", "", 8, TextField.ANY);
    private Displayable returnScreen;
    private CJMMIDlet midlet;
    private BuddyNameValidator callback;
}
