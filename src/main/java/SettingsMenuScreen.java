/*
 * Settings menu with three rows, each opening one of three sub-forms built once in the constructor
 * and reused on every visit. Before a form is shown it is refreshed by calling its loadSettings or
 * syncSelection method. Close returns to returnScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class SettingsMenuScreen extends List implements CommandListener {

    private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
    private Command closeCommand = new Command("Tutup", Command.BACK, 2);
    private CJMMIDlet midlet;
    public Displayable returnScreen;
    private String[] menuItems = new String[]{"Jaringan", "Notifikasi", "Tampilan"};
    private Image[] menuIcons;
    /**
     * Each sub-form is created once and given this screen when it is built.
     */
    private NetworkSettingsForm networkMenu;
    private NotificationSettingsForm notificationMenu;
    private ColorSettingsForm displayMenu;

    public SettingsMenuScreen(CJMMIDlet m, Displayable s) {
        super("Konfigurasi", List.IMPLICIT);
        // Loads one icon per menu item from the "mi_config" sequence, so menuIcons[i] pairs with
        // menuItems[i].
        menuIcons = CJMMIDlet.loadImageSequence("mi_config", menuItems.length);
        deleteAll();
        for (int i = 0; i < menuItems.length; i++) {
            append(menuItems[i], menuIcons[i]);
        }
        midlet = m;
        returnScreen = s;
        networkMenu = new NetworkSettingsForm(midlet, this);
        notificationMenu = new NotificationSettingsForm(midlet, this);
        displayMenu = new ColorSettingsForm(midlet, this);
        setCommandListener(this);
        setSelectCommand(selectCommand);
        addCommand(selectCommand);
        addCommand(closeCommand);
    }

    public final void commandAction(Command c, Displayable d) {
        if ((c == List.SELECT_COMMAND) || (c == selectCommand)) {
            int sel = getSelectedIndex();
            // Cases follow the row order of menuItems; an index of -1 matches no case and nothing
            // happens.
            switch (sel) {
                case 0:
                    networkMenu.loadSettings();
                    midlet.showScreen(networkMenu);
                    break;
                case 1:
                    notificationMenu.loadSettings();
                    midlet.showScreen(notificationMenu);
                    break;
                case 2:
                    displayMenu.syncSelection();
                    midlet.showScreen(displayMenu);
                    break;
            }
        } else if (c == closeCommand) {
            midlet.showScreen(returnScreen);
        }
    }
}
