// Stand-in: the phone's SMS sending. MicroEmulator's own sms:// connection (microemu-jsr-120) is an
// empty shell, so this one, found ahead of it on the class path, hands each text message to the
// stand-in server's SMS gateway on this machine (system property cjm.sms.gateway, host:port,
// default localhost:9554) as one line "<phone> <to> <text>", from the phone number in the system
// property cjm.sms.phone.
package org.microemu.cldc.sms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String address;

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    /**
     * The type is ignored and a TextMessage is always made, where JSR-120 gives a BinaryMessage
     * for "binary".
     */
    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress().substring("sms://".length());
        String text = ((TextMessage) message).getPayloadText().replace('\n', ' ');
        String[] gateway = System.getProperty("cjm.sms.gateway", "localhost:9554").split(":");
        try (Socket socket = new Socket(gateway[0], Integer.parseInt(gateway[1]))) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(System.getProperty("cjm.sms.phone", "081299990000") + " " + to + " " + text + "\n");
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (!"ok".equals(answer)) {
                throw new IOException("SMS not sent: " + answer);
            }
        }
    }

    /**
     * Always 1, where JSR-120 counts the segments the message needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    /**
     * Throws at once, where JSR-120 blocks until a message arrives; setMessageListener likewise
     * throws instead of registering.
     */
    public Message receive() throws IOException {
        throw new IOException("This phone receives no SMS");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("This phone receives no SMS");
    }

    public void close() {
    }
}
