/*
 * Shows a profile lookup that adds the person to the buddy list. showLoading shows a wait message
 * and stores the name expected. showProfile then reads the reply and, if the reply's name matches,
 * adds the buddy and returns to returnTo. Call showLoading first, since showProfile compares
 * against the name it stores.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ProfileForm2 extends Form implements CommandListener {

	private CJMMIDlet midlet;
	private Command cancelCommand = new Command("Batal", Command.BACK, 1);
	
	private int max = 8;
	private String[] fields = new String[max];
	private String expectedName;
	
	public Displayable returnTo;
	
	ProfileForm2(CJMMIDlet m, Displayable parent) {
		super("Cek Profile");

		midlet = m;
		
		for (int i = 0; i < fields.length; i++) {
			fields[i] = " ";
		}
		returnTo = null;
		setCommandListener(this);
		addCommand(cancelCommand);
	}
	
	/**
	 * Any earlier content is removed so only the wait message shows.
	 */
	public void showLoading(String title, String name) {
		if (size() > 0) {
			deleteAll();
		}
		setTitle(title);
		expectedName = name;
		append("Tunggu sebentar...");
	}
	
	/**
	 * caption is split on &, in the order name, sex, age, city, photo flag, diary flag. At most 8
	 * tokens are kept, and fields the reply doesn't give stay " ". A blank name means the user
	 * isn't registered.
	 */
	public void showProfile(String caption) {
		int i = 0;
		for (int j = 0; j < fields.length; j++) {
			fields[j] = " ";
		}
		DelimitedTokenizer t = new DelimitedTokenizer(caption, "&");
		while (t.hasMoreTokens()) {
			String tok = t.nextToken();
			if (i == 0) {
				tok = tok.trim();
				if (tok.length() <= 0) {
					if (size() > 0) {
						deleteAll();
					}
					append("Nama tersebut belum terdaftar.");
					return;
				}
				// A reply for a different name is dropped, leaving the wait message on screen.
				// Case is ignored, so "Budi" matches "budi".
				if (expectedName.toLowerCase().compareTo(tok.toLowerCase()) != 0) {
					return;
				}
			}
			// Fields not present in this reply stay " ".
			fields[i] = tok;
			i++;
			// Reading stops once 8 fields are filled, and any later tokens are ignored.
			if (i < fields.length) continue;
			break;
		}
		
		String name= fields[0];
		// "p" in any case means male, giving sex 0. Anything else, including the " " placeholder,
		// gives 1.
		boolean male = fields[1].toLowerCase().compareTo("p") == 0 ? true : false;
		byte sex = male ? (byte)0 : (byte)1;
		// An age field that is missing or not numeric gives age 0.
		int age = 0;
		try {
			age = Integer.parseInt(fields[2]);
		} catch (NumberFormatException e) {
		}
		String city = fields[3];
		// Only the exact value "1" sets the photo and diary flags.
		boolean hasPhoto = fields[4].compareTo("1") == 0 ? true : false;
		boolean hasDiary = fields[5].compareTo("1") == 0 ? true : false;
		midlet.buddyListScreen.addBuddy(name, sex, age, city, hasPhoto, hasDiary);
		midlet.showScreen(returnTo);
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == cancelCommand) {
			midlet.showScreen(returnTo);
		}
	}
}
