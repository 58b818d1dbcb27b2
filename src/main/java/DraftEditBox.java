import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Screen for editing drafts.
 */
public final class DraftEditBox extends TextBox implements CommandListener {

	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command insertCommand = new Command("Sisipkan Ikon", Command.SCREEN, 2);
	private Command cancelCommand = new Command("Batal", Command.BACK, 4);	
	
	private CJMMIDlet midlet;

	public Displayable returnScreen;
	private int caretPos;

	/**
	 * @param midlet
	 */
	public DraftEditBox(CJMMIDlet midlet, Displayable nextDisplay) {
		// Drafts are limited to 150 characters.
		super( "Edit Draft", "", 150, TextField.ANY);
		
		this.midlet = midlet;
		this.returnScreen = null;
		setCommandListener(this);
		addCommand(okCommand);
		addCommand(insertCommand);
		addCommand(cancelCommand);
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == okCommand) {
			int i = midlet.draftMenu.getSelectedIndex();
			// The list index selects the draft slot, so list rows and drafts entries must stay in
			// the same order.
			midlet.settings.drafts[i] = getString();
			
			midlet.draftMenu.set(i, getString(), midlet.draftMenu.getImage(i));
			midlet.settings.save();
			midlet.showScreen(returnScreen);
		} else if (cmd == insertCommand) {
			// Caret is saved because the smiley screen takes focus and the position must survive
			// until selection returns.
			caretPos = getCaretPosition();
			midlet.smileySelector.show( this, this );
		} else if (SmileySelector.isSelectCommand(cmd)) {			
			// The smiley text is padded with spaces so it is parsed as a separate token next to
			// the surrounding words; one that would pass the box's limit is left out.
			String icon = new String(" ").concat(midlet.smileySelector.getSelected()).concat(" ");
			if (size() + icon.length() <= getMaxSize()) insert(icon,caretPos);
		} else if (cmd == cancelCommand) {
			midlet.showScreen(returnScreen);
		}		
	}
}
