/*
 * Shows the main menu, built from fixed labels with icons loaded as a numbered sequence. rebuild
 * hides the second entry unless settings say the user is logged in, so call it again when that
 * setting changes. A selection is handled by the text of the chosen label rather than its
 * position, and leads to login or register, registration, help, other options, or quitting.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {

	private CJMMIDlet midlet;
	
	private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
	
	private String[] menuItems = {
			"Mulai Di Sini",
			"Daftar baru",
			"Bantuan",
			"Lain-Lain",
			"Keluar"
	};
	
	private Image[] menuIcons;
	
	public MainMenu(CJMMIDlet m, Displayable parent) {
		super("Menu Utama", List.IMPLICIT);
		
		midlet = m;
		
		menuIcons = CJMMIDlet.loadImageSequence("mi_main", menuItems.length);
		setCommandListener(this);
		
		setSelectCommand(selectCommand);
		addCommand(selectCommand);
		// Filled at once: the login menu's Tutup comes back here even when the splash skipped it.
		rebuild();
	}

	public void rebuild() {
		deleteAll();
		for (int i = 0; i < menuItems.length; i++) {
			// The loop index i reads both arrays, so a skipped entry still keeps every icon next
			// to its own label.
			if (i == 1 && !midlet.settings.loggedIn) {
				continue;
			}
			append(menuItems[i], menuIcons[i]);
		}
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND || c == selectCommand) {
			int selectedIndex = getSelectedIndex();
			if (selectedIndex >= 0 && selectedIndex < size()) {
				// Matching is by label because hiding entry 1 moves the rest up. With it hidden,
				// list index 1 holds "Bantuan", so matching by position would open the wrong
				// screen.
				String currentMenu = getString(selectedIndex);
				//Mulai Di Sini
				if (currentMenu.compareTo(menuItems[0]) == 0) {
					// A logged-in user goes to the login menu, and anyone else goes to the
					// register menu first.
					if (midlet.settings.loggedIn) {
						midlet.showLoginMenu(this);
					} else {
						midlet.showRegisterMenu(this);
					}
				}
				//Daftar baru
				else if (currentMenu.compareTo(menuItems[1]) == 0) {
					midlet.showRegisterForm(this);
				}
				//Bantuan
				else if (currentMenu.compareTo(menuItems[2]) == 0) {
					midlet.showHelp();
				}
				//Lain-lain
				else if (currentMenu.compareTo(menuItems[3]) == 0) {
					midlet.showMiscMenu(this);
				}
				//Keluar
				else if (currentMenu.compareTo(menuItems[4]) == 0) {
					midlet.quitApp();
				}
			}
		}
	}
}
