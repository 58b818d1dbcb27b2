import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends text by SMS on its own thread and, on success, files the message in its chat window and
 * shows the optional confirmation text.
 */
public final class SmsSender2 implements Runnable {
	
	private String recipient;
	private String message;
	private String smsText;
	private String reply;
	private CJMMIDlet midlet;

	public SmsSender2(String to, String chatMessage, String sms, String replyText, CJMMIDlet m) {
		recipient = to;
		message = chatMessage;
		smsText = sms;
		reply = replyText;
		midlet = m;
	}
	
	public void run() {
		try {
			String address = "sms://9554";			
			MessageConnection conn = (MessageConnection) Connector.open(address);
			try {
				TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				msg.setPayloadText(smsText);
				conn.send(msg);
				// The message is filed under the user's own name to recipient only after send
				// returns, so a failed send leaves the chat unchanged.
				midlet.onlineScreen.receiveMessageDefault(message, midlet.settings.userName, recipient);
				// A null or empty reply skips the confirmation alert.
				if (reply != null && reply.length() > 0) {
					midlet.showMessageAlert("CJM", AlertType.CONFIRMATION, reply);
				}
			} finally {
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
