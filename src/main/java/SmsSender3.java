import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender3 implements Runnable {
  private String address;
  private String message;
  private String successMessage;
  private CJMMIDlet midlet;

  public SmsSender3(String message, String successMessage, CJMMIDlet midlet) {
    address = "9554";
    this.midlet = midlet;
    this.message = message;
    this.successMessage = successMessage;
  }

  public SmsSender3(String address, String message, String successMessage, CJMMIDlet midlet) {
    this.address = address;
    this.midlet = midlet;
    this.message = message;
    this.successMessage = successMessage;
  }

  public final void run() {
    try {
      String where = "sms://" + address;
      MessageConnection conn = (MessageConnection) Connector.open(where);
      try {
        TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
        msg.setPayloadText(message);
        conn.send(msg);
        if (successMessage != null && successMessage.length() > 0) {
          midlet.showMessageAlert("CND IM", AlertType.CONFIRMATION, successMessage);
        }
      } finally {
        // Closing in finally happens even when send throws, before the outer catch shows its
        // alert.
        conn.close();
      }
    } catch (InterruptedIOException ie) {
      midlet.showMessageAlert("CND IM", AlertType.ERROR,
              "Kirim pesan gagal, cek sinyal dan pulsa!");
      ie.printStackTrace();
    } catch (IOException ioe) {
      midlet.showMessageAlert("CND IM", AlertType.ERROR,
              "Kirim pesan gagal, cek sinyal dan pulsa!");
      ioe.printStackTrace();
    } catch (SecurityException se) {
      se.printStackTrace();
    } catch (Exception e) {
      // Any other exception gets the same failure alert as an I/O error.
      midlet.showMessageAlert("CND IM", AlertType.ERROR,
              "Kirim pesan gagal, cek sinyal dan pulsa!");
      e.printStackTrace();
    }
  }
}
