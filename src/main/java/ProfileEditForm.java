/*
 * Edits one profile field at a time on a single reused form. setMode picks the field, puts in the
 * matching item, sets it from the current value, and sets the title. OK checks the input and sends
 * it through the midlet. For password, it also saves to settings and returns. For gender, age and
 * city, it shows the user's own profile and asks for it again. Batal always returns to the parent
 * screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class ProfileEditForm extends Form implements CommandListener {

	private CJMMIDlet midlet;

	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command cancelCommand = new Command("Batal", Command.BACK, 2);
	
	//Password Setting Form
	private TextField passwordField = new TextField("Masukkan Password Baru:", "", 20, TextField.PASSWORD);
	private TextField confirmField = new TextField("Confirm Password Baru:", "", 20, TextField.PASSWORD);

	//Age Setting Form
	private TextField ageField = new TextField("Masukkan Umur:", "", 2, TextField.NUMERIC);
	
	//City Setting Form
	private ChoiceGroup cityChoice = null;
	
	//Sex Setting Form
	private ChoiceGroup genderChoice;
	
	/**
	 * Holds the numeric values 0 to 3: password, gender, age, city. Any other value shows an empty
	 * form, and OK then does nothing.
	 */
	private char mode;
	private Displayable returnTo;
	
	public ProfileEditForm(CJMMIDlet m, Displayable parent) {
		super("Ganti Profileku");
		
		midlet = m;
		returnTo = parent;
		
		setCommandListener(this);
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		
		passwordField.setString("");
		confirmField.setString("");
		
		ageField.setString("25");

		// The choice is built from midlet.cityNames, so its indexes match that array, and
		// commandAction depends on this.
		cityChoice = new ChoiceGroup("Pilih Kota:", ChoiceGroup.POPUP, midlet.cityNames, null);
		
		//Create the Sex image that will be used at Choice Group
		Image[] genderIcons = null;
		// If either icon fails to load, genderIcons stays null and the choice shows text only.
		try {
			Image icon1 = Image.createImage("/sex_p.png");
			Image icon2 = Image.createImage("/sex_w.png");
			genderIcons = new Image[] { icon1, icon2 };
		} catch (IOException ioe) {
		}

		//Create the ChoiceGroup for setting/changing Sex
		genderChoice = new ChoiceGroup("Jenis Kelamin:", ChoiceGroup.EXCLUSIVE, new String[] { "Pria", "Wanita"}, genderIcons);
	}
	
	//If profile is currently loaded, set value to currentValue
	public void setMode(char newMode, String title, String currentValue) {
		mode = newMode;
		deleteAll();
		// The check is against the number 0, not the character '0'. Callers pass numeric char
		// values.
		if (mode == 0) {
			passwordField.setString(currentValue);
			confirmField.setString(currentValue);
			append(passwordField);
			append(confirmField);
		} else if (mode == 1) {
			// The match is exact and case-sensitive, so only "Pria" picks the first entry.
			// Anything else, including "pria" or an empty string, picks Wanita.
			if ("Pria".compareTo(currentValue) == 0) {
				genderChoice.setSelectedIndex(0, true);
			} else {
				genderChoice.setSelectedIndex(1, true);
			}
			append(genderChoice);
		} else if (mode == 2) {
			ageField.setString(currentValue);
			append(ageField);
		} else if (mode == 3) {
			// The first city is used when currentValue matches none of them. Matching ignores
			// case.
			cityChoice.setSelectedIndex(0, true);
			for (int i = 0; i < midlet.cityNames.length; i++) {
				if (midlet.cityNames[i].toLowerCase().compareTo(currentValue.toLowerCase()) == 0) {
					cityChoice.setSelectedIndex(i, true);
					break;
				}
			}
			append(cityChoice);
		}
		setTitle(title);
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == okCommand) {
			//Set Password
			if (mode == 0) {
				String password = passwordField.getString();
				String confirm = confirmField.getString();
				// The form stays open on an error if either field is empty or the two differ when
				// case is ignored. For example, "Abc" and "abc" pass, and "Abc", as typed in the
				// first field, is what gets sent and saved.
				if ((password.length() <= 0 || confirm.length() <= 0) || (password.toLowerCase().compareTo(confirm.toLowerCase()) != 0)) {
					midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Password dan confirm password harus sama dan tidak boleh kosong.");
					return;
				}
				midlet.sendSetPassword(password);
				//Save password to storage
				midlet.settings.password = password;
				midlet.settings.save();
				midlet.showScreen(returnTo);
			}
			//Set Gender
			else if (mode == 1) {
				String gender = "w";
				// Index 0 (Pria) sends "p" and index 1 sends "w".
				if (genderChoice.getSelectedIndex() == 0) {
					gender = "p";
				}
				midlet.sendSetSex(gender);
				// Gender, age and city edits show the profile and request it again instead of
				// returning to returnTo.
				midlet.showProfile(null, "Profilku", midlet.settings.userName);
				midlet.requestOwnProfile();
			}
			//Set Age
			else if (mode == 2) {
				String age = ageField.getString();
				// Only an empty field is rejected. The numeric field already limits input to two
				// digits.
				if (age.length() <= 0) {
					midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Umur tidak boleh kosong.");
					return;
				}
				midlet.sendSetAge(age);
				midlet.showProfile(null, "Profilku", midlet.settings.userName);
				midlet.requestOwnProfile();
			}
			//Set City
			else if (mode == 3) {
				// The selected index maps straight back to the name in cityNames, because the
				// choice was built from that array.
				String city = midlet.cityNames[cityChoice.getSelectedIndex()];
				midlet.sendSetCity(city);
				midlet.showProfile(null, "Profilku", midlet.settings.userName);
				midlet.requestOwnProfile();
			}
		}
		else if (c == cancelCommand) {
			midlet.showScreen(returnTo);
		}
	}
}
