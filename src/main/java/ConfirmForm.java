/*
 * Shows one reusable dialog for several confirmations. setup picks Ya/Tidak or a single OK, sets
 * the caption, and stores an action code and a data string. commandAction then runs on that code:
 * 1 returns, 2 logs out, 3 sends an SMS, 4 opens a link through the platform, and 5 sends a
 * download request. After every branch except logout, the midlet's trigger timer is stopped.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ConfirmForm extends Form implements CommandListener {

	private CJMMIDlet midlet;
	
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command yesCommand = new Command("Ya", Command.OK, 1);
	private Command noCommand = new Command("Tidak", Command.BACK, 2);
	
	/**
	 * This is the screen that every branch except logout returns to.
	 */
	public Displayable returnTo;
	private String data;
	
	private int action;
	
	public ConfirmForm(CJMMIDlet m, Displayable parent) {
		super("CND IM");
		
		midlet = m;
		
		returnTo = parent;
		
		setCommandListener(this);
		
		addCommand(yesCommand);
		addCommand(noCommand);
	}
	
	/**
	 * Type 1 shows Ya/Tidak and any other type shows a single OK. All three commands are removed
	 * first, so calling setup again never stacks up commands.
	 */
	public void setup(int type, String caption, int newAction, String newData) {
		removeCommand(yesCommand);
		removeCommand(noCommand);
		removeCommand(okCommand);
		
		if (type == 1) {
			addCommand(yesCommand);
			addCommand(noCommand);
		} else {
			addCommand(okCommand);
		}
		// The old caption is cleared so that only the new text shows.
		deleteAll();
		append(caption);
		action = newAction;
		data = newData;
	}
	
	public void commandAction(Command c, Displayable d) {
		
		if (c == yesCommand || c == okCommand) {
			if (action == 1) {
				midlet.showScreen(returnTo);
			}
			//Logout
			else if (action == 2) {
				midlet.sendLogout();
				midlet.resetConnection();
				midlet.openMainScreen();
				// Returns early so the timer stop at the end is skipped and the return screen is
				// not shown after logout.
				return;
			}
			//Confirm Send SMS
			else if (action == 3) {
				// data is split on %: the first token is the message text and the second is the
				// phone number. For example, "hi%12345" sends "hi" to 12345.
				DelimitedTokenizer t = new DelimitedTokenizer(data, "%");
				String message = t.nextToken();
				String phoneNumber = t.nextToken();
				SmsSender3 sender = new SmsSender3(phoneNumber, message, "Pesan terkirim!", midlet);
				new Thread(sender).start();
				midlet.showScreen(returnTo);
			}
			//Confirm GO TO SITE
			else if (action == 4) {
				DelimitedTokenizer t = new DelimitedTokenizer(data, "%");
				String message = t.nextToken();

				try {
					midlet.platformRequest(message);
				} catch (ConnectionNotFoundException cnfe) {
					midlet.showMessageAlert("CND IM", AlertType.INFO, "Butuh koneksi GPRS untuk akses WAP.");
				} catch (Exception e) {
					midlet.showMessageAlert("CND IM", AlertType.INFO, "Butuh koneksi GPRS untuk akses WAP.");
				}
				midlet.showScreen(returnTo);
			}
			//Confirm Send Download Request
			else if (action == 5) {
				DelimitedTokenizer t = new DelimitedTokenizer(data, "%");
				t.nextToken();
				String sms = t.nextToken();
				// The second token picks the route. In "x%1" the value "1" sends an SMS, while
				// "x%0" or any other value calls requestCjm instead. The first token is skipped.
				boolean viaSms = sms.compareTo("1") == 0 ? true : false;
				if (viaSms) {
					SmsSender3 sender = new SmsSender3("cjm", "Pesan SMS download terkirim!", midlet);
					new Thread(sender).start();
				} else {
					midlet.requestCjm();
				}
				midlet.showScreen(returnTo);
			} else {
				midlet.showScreen(returnTo);
			}
		}
		else if (c == noCommand) {
			midlet.showScreen(returnTo);
		}
		
		// This also runs after Tidak and after unknown action codes. Only logout returns before
		// reaching it.
		midlet.triggerTimer.stop();
	}
}
