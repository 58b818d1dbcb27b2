import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message by SMS; meant to run in its own thread.
 */
public final class SmsSender implements Runnable {
	private String phone, message;
	private String resultNotice ;
	private CJMMIDlet midlet;

	public SmsSender(String phone, String message, String result, CJMMIDlet midlet) {
		super();
		this.phone = phone;
		this.midlet = midlet;
		this.message = message;

		this.resultNotice = null ;
		
	}

	public final void run() {
		String url = "sms://" + phone;
		try {
		    MessageConnection conn = (MessageConnection) Connector.open(url);
			try {
			    TextMessage textMsg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				textMsg.setPayloadText(message);
				conn.send(textMsg);

				// After a successful send the session is logged out and the connection state reset.
				midlet.sendLogout();
				midlet.resetConnection();

				midlet.openMainScreen();                                        

				if ( resultNotice != null && resultNotice.length() > 0 ) {
					midlet.showMessageAlert("CND IM",AlertType.CONFIRMATION ,resultNotice );
				}
    		} finally {
				conn.close();
		    }
		    // Returning here keeps a successful send from reaching the main-menu step at the end.
		    return;
		} catch (InterruptedIOException e) {
			midlet.showMessageAlert("CND IM", AlertType.ERROR ,"Kirim pesan gagal, cek sinyal dan pulsa!");			
			e.printStackTrace();            
		} catch (IOException e) {
			midlet.showMessageAlert("CND IM", AlertType.ERROR ,"Kirim pesan gagal, cek sinyal dan pulsa!");
			e.printStackTrace();            
		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (Exception e) {
			midlet.showMessageAlert("CND IM", AlertType.ERROR ,"Kirim pesan gagal, cek sinyal dan pulsa!");			
			e.printStackTrace();            
		}
		// Only reached when sending failed.
		midlet.showScreen(midlet.mainMenuList);			
	}
}
