import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends text by SMS on its own thread and, on success, records the message in the online list and
 * shows the optional confirmation text.
 */
public final class SmsSender2 implements Runnable {
	
	private String name;
	private String id;
	private String text;
	private String reply;
	private CJMMIDlet midlet;

	public SmsSender2(String num, String uid, String what, String replyText, CJMMIDlet m) {
		name = num;
		id = uid;
		text = what;
		reply = replyText;
		midlet = m;
	}
	
	public void run() {
		try {
			String address = "sms://9554";			
			MessageConnection conn = (MessageConnection) Connector.open(address);
			try {
				TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				msg.setPayloadText(text);
				conn.send(msg);
				midlet.onlineScreen.receiveMessageDefault(id, midlet.settings.userName, name);
				if (reply != null && reply.length() > 0) {
					midlet.showMessageAlert("CJM", AlertType.CONFIRMATION, reply);
				}
			} finally {
				// The connection is closed even when sending fails.
				conn.close();
			}
		} catch (InterruptedIOException iioe) {
			midlet.showMessageAlert("CJM", AlertType.ERROR, "Kirim pesan gagal, cek sinyal dan pulsa!");
			iioe.printStackTrace();
		} catch (IOException ioe) {
			midlet.showMessageAlert("CJM", AlertType.ERROR, "Kirim pesan gagal, cek sinyal dan pulsa!");
			ioe.printStackTrace();
		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (Exception ex) {
			midlet.showMessageAlert("CJM", AlertType.ERROR, "Kirim pesan gagal, cek sinyal dan pulsa!");
			ex.printStackTrace();
		}
	}
}
