/*
 * Shows the auto-login setting as a single checkbox: loadSettings copies the stored flag into it,
 * and OK copies the box back into the settings and saves them. Every command, OK or cancel, ends
 * by returning to the screen given at construction.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class NetworkSettingsForm extends Form implements CommandListener {

    public NetworkSettingsForm(CJMMIDlet midlet, Displayable returnScreen) {
        super("Jaringan");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        setCommandListener(this);
        addCommand(okCommand);
        addCommand(cancelCommand);
        autoLoginChoice = new ChoiceGroup("Lain Waktu", Choice.MULTIPLE, new String[] { "Login Otomatis" }, null);
        append(autoLoginChoice);
    }

    public final void loadSettings() {
        // MIDP needs the flag array to be at least as long as the group, here one entry for its
        // one box, or it throws.
        boolean[] loginCheck = new boolean[1];
        loginCheck[0] = midlet.settings.autoLogin;
        autoLoginChoice.setSelectedFlags(loginCheck);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            // User presses OK
            boolean[] loginCheck = new boolean[1];
            autoLoginChoice.getSelectedFlags(loginCheck);
            midlet.settings.autoLogin = loginCheck[0];
            midlet.settings.save();
        }
        // Reached for any command, so cancel discards changes made in the form.
        midlet.showScreen(returnScreen);
    }

    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Batal", Command.BACK, 2);
    private ChoiceGroup autoLoginChoice;
    private Displayable returnScreen;
    private CJMMIDlet midlet;
}
