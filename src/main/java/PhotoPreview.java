/*
 * Shows a captured photo centred on a filled background. Tutup returns to the previous screen, and
 * Kirim sends the raw bytes and then shows the midlet's menu list. Call setPhoto before Kirim,
 * because both the image and the bytes sent come from it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhotoPreview extends Canvas implements CommandListener {

	private CJMMIDlet midlet;
	
	private Image photo = null;
	private byte[] photoBytes;

	private Command closeCommand = null;
	private Command sendCommand = null;
	
	public Displayable returnTo;

	public PhotoPreview(CJMMIDlet m, Displayable returnTo) {
		midlet = m;
		this.returnTo = returnTo;
		sendCommand = new Command("Kirim", Command.OK, 1);
		closeCommand = new Command("Tutup", Command.BACK, 2);

		addCommand(closeCommand);
		addCommand(sendCommand);
		
		setCommandListener(this);
		
		setTitle("Kamera");
	}

	protected void paint(Graphics g) {
		// 0xffff as an RGB value has zero red and full green and blue, so the background is cyan.
		g.setColor(0xffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (photo != null) {
			g.drawImage(photo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	//Sets the photo to be previewed
	final void setPhoto(byte[] image) {
		photoBytes = image;
		// createImage decodes the bytes to draw them. The array itself is kept so the photo can be
		// sent as it was received, without encoding it again.
		photo = Image.createImage(photoBytes, 0, photoBytes.length);
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == closeCommand) {
			midlet.showScreen(returnTo);
		} else if (c == sendCommand) {
			// After sending, the menu list is shown rather than returnTo.
			midlet.sendBytes(photoBytes);
			midlet.showScreen(midlet.mainMenuList);
		}
	}
}
