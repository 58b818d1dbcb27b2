/*
 * Lets the user edit the stored user name: loadName copies it from the settings into an
 * 8-character field, and OK writes a non-empty entry back, saves the settings and returns to the
 * screen given at construction. Cancel returns without touching the settings. The field is only
 * reset in the constructor, so loadName should run before the form is shown or it keeps whatever
 * was last typed.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/*
 * Login form stores the user name in the settings
 */

public final class LoginForm extends Form implements CommandListener {

    public LoginForm(CJMMIDlet midlet, Displayable returnScreen) {
        super("Login");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        setCommandListener(this);
        addCommand(okCommand);
        addCommand(cancelCommand);
        nameField.setString("");
        append(nameField);
    }

    /*
     * Load the stored user name
     */
    public final void loadName() {
        nameField.setString(midlet.settings.userName);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            // User presses OK
            if (nameField.getString().length() == 0) {
                midlet.showMessageAlert("Login", AlertType.ERROR, "Nama tidak boleh kosong!");
                return;
            }
            // Saves the name and updates the login menu before returning, so it shows the new
            // name.
            midlet.settings.userName = nameField.getString();
            midlet.settings.save();
            midlet.loginMenu.refreshItems();
            midlet.showScreen(returnScreen);
        } else if (c == cancelCommand) {
            midlet.showScreen(returnScreen);
        }
    }

    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Batal", Command.BACK, 2);
    private TextField nameField = new TextField("Masukkan Nama:", "",
            8, TextField.ANY);
    private Displayable returnScreen;
    private CJMMIDlet midlet;
}
