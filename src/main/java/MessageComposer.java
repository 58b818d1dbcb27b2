import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Screen for composing messages.
 */
public final class MessageComposer extends ui.BaseScreen implements ui.InputListener, CommandListener {

	private Command sendCommand = new Command("Kirim", Command.SCREEN, 1);
	private Command editTextCommand = new Command("Ubah Teks", Command.SCREEN, 2);
	private Command colorCommand = new Command("Ubah Warna", Command.SCREEN, 3);
	private Command cancelCommand = new Command("Batal", Command.BACK, 4);

	private Displayable returnScreen;

	private CJMMIDlet midlet;
	private int counter = 0;
	private String address, text;
	private boolean isRoom, viaGprs;
	
	private int colorIndex;

		
	MessageComposer(CJMMIDlet midlet, Displayable nextDisplay) {
		// Call the parent constructor.
		super(null);

		// Configure the screen.
		setFontSize(3);
		setAlignment(0);
		setInputListener(this);
		
		this.midlet = midlet;
		this.returnScreen = nextDisplay;
		setCommandListener(this);			
		
		// Default colour index into the palette until the user picks another.
		colorIndex = 4;

		//Other commands	

		addCommand(sendCommand);
		addCommand(editTextCommand);
		addCommand(colorCommand);
		addCommand(cancelCommand);
	}
	
	public final void onHide() {
	}

	public final void onBack() {
	}

	public final void onKey(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
			// If the user pressed FIRE, send the message.
		case UP: break;
		case DOWN: break;
		case RIGHT: break;
		case LEFT: break;
		case FIRE:  send(); break;
		}
	}
	
	public final void open( String address, String text, boolean isRoom, boolean viaGprs ) {
		// Clear the composer's screen buffer.
		clearLines();

		// Set the composer's background color based on the dark mode setting.
		if (midlet.settings.darkMode) {
			setBackgroundColor(0x000000);
		} else {
			setBackgroundColor(0xFFFFFF);
		}

		setTitle("Pesan Baru");

		// Read in the option and target message.
		this.address = address;
		this.text = text;
		this.isRoom = isRoom ;
		this.viaGprs = viaGprs ;


		// Render the message text with its smileys.
		beginUpdate();
		// The line count before rendering lets the view scroll to the new line.
		int c = lineCount();
		renderMessageText(this.text);
		finishLine(counter);
		updateScroll(c);
		endUpdate();

		++counter;

		// counter is reset every time, so the message is always rendered as line zero.
		counter = 0;		
	}
	
	private void renderMessageText(String text) {
		midlet.smileySelector.render(this, text, 0, midlet.colorPalette[colorIndex], counter);
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == sendCommand) {
			send();
		} else if (cmd == editTextCommand) {
			midlet.showMessageBox(this, isRoom, viaGprs, address, text );
		} else if (cmd == colorCommand) {
			midlet.showColorChooser(this);
		} else if (cmd == cancelCommand) {
			midlet.showScreen(returnScreen);
		}
	}

	private void send() {
		// The color code is sent as the first character of the message.
		String colorCode = new Character( (char) colorIndex).toString();

		String msgBody = new StringBuffer().append(colorCode).append(text).toString();

		if ( isRoom ) {
			midlet.sendSay( msgBody );
		} else {
			// The SMS path needs SMS allowed at login and a partner not on GPRS; otherwise a whisper
			// is sent.
			if (midlet.smsAllowed && (!viaGprs) ) {
				midlet.recentNames.addRecent(address);

				// The SMS body carries the address in front of the text, without the colour
				// character.
				String sms = new StringBuffer().append(address).append(" ").append(text).toString();
				Thread t = new Thread(new SmsSender2(address, msgBody, sms, "Pesan terkirim via SMS!", midlet));
				t.start();				
			} else {				
				midlet.sendWhisper(msgBody,address) ;			
			}
		}				

		midlet.showScreen(returnScreen);
	}

	public final void selectColor(int colorIndex ) {
		this.colorIndex = colorIndex;
		midlet.showMessageComposer(address, text, isRoom, viaGprs );
	}
}
