/*
 * Shows a form with one exclusive choice of background colour, white or black, tied to the
 * midlet's darkMode setting. Call syncSelection before showing the form so the choice matches the
 * saved value. OK writes the choice back and saves the settings, and both commands then return to
 * the parent screen.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ColorSettingsForm extends Form implements CommandListener {

	private CJMMIDlet midlet;
	
	private Displayable returnTo;
	
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command cancelCommand = new Command("Batal", Command.BACK, 2);
	
	//Color Setting Form
	private ChoiceGroup colorChoice = null;
	
	public ColorSettingsForm(CJMMIDlet m, Displayable parent) {
		super("Tampilan");
		
		midlet = m;
		returnTo = parent;
		
		setCommandListener(this);
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		
		colorChoice = new ChoiceGroup("Warna Latar", ChoiceGroup.EXCLUSIVE, new String[] {"Putih", "Hitam"}, null);
		append(colorChoice);
	}
	
	public void syncSelection() {
		// Index 1 (Hitam) stands for darkMode true and index 0 (Putih) for false. The same mapping
		// is read back in commandAction.
		colorChoice.setSelectedIndex(midlet.settings.darkMode ? 1 : 0, true);
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == okCommand) {
			//Save settings
			midlet.settings.darkMode = colorChoice.getSelectedIndex() == 0 ? false : true;
			midlet.settings.save();
		}
		// This runs for every command, so Batal returns to the parent without touching the
		// settings.
		midlet.showScreen(returnTo);
	}
}
