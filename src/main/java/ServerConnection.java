import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.AlertType;

/*
 * This class deals with handling interaction between the client thread and server
 */
public final class ServerConnection implements Runnable {

    /*
     * Construct a client connection
     */
    public ServerConnection(CJMMIDlet parent) {
        midlet = parent;
        connected = false;
        authenticated = false;
        waitingForUser = false;
        thread = null;
    }

    /*
     * Create a connection thread to the given host and port number.
     */
    public final void connect(String server, int p, boolean register) {
        registerMode = register;
        host = server;
        port = p;
        connected = false;
        waitingForUser = false;
        authenticated = false;
        // Each call starts a new thread; all network I/O and blocking reads happen in run, off the
        // UI thread.
        thread = new Thread(this);
        thread.start();
    }

    /*
     * Clears the connection state flags
     */
    public final void resetState() {
        connected = false;
        authenticated = false;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isAuthenticated() {
        return authenticated;
    }

    public final boolean isWaitingForUser() {
        return waitingForUser;
    }

    /**
     * Silently dropped when not connected or the writer is not ready yet.
     */
    public final void sendText(String content) { // Used mainly to send text
        if (connected) {
            if (writer != null) {
                // 1976 marks a text packet; the receive loops only ever parse this type.
                writer.enqueue(content.getBytes(), 1976);
            }
        }
    }

    public final void sendBytes(byte[] content) { // Can be used to send anything
        if (connected) {
            if (writer != null) {
                writer.enqueue(content, 1977);
            }
        }
    }

    public final void run() {
        /*
         * We have three loops in this code. The first loop is to handle register request, if the user
         * specifies registration mode when creating a connection. The second loop is to handle login request,
         * the login request is passed to server as soon as a connection is made. The third loop is the main
         * thing here, it simply receives input and polls and waits.
         */
        try {
            socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host).append(":"
                    ).append(port).toString());
            input = socket.openInputStream();
            output = socket.openOutputStream();
            dataIn = new DataInputStream(input);
            dataOut = new DataOutputStream(output);
            writer = new PacketWriter(dataOut);
            // Each packet is a type int (1976 text, 1977 bytes), a length int and the data
            if (socket != null && input != null && output != null && dataIn != null && dataOut != null && writer != null) {
                connected = true;
            }
            if (registerMode) {
                // Only going to proceed if host/port can be reached.
                if (connected) {
                    midlet.requestRegId();
                }
                // Registration loop: ends only on "logdata", which saves the received credentials
                // and falls through to login, or on a read error.
                while (connected) {
                    // Check the packet type, it should be one of the recognized types, else
                    // drop the packet
                    DelimitedTokenizer cmdItems = null;
                    DelimitedTokenizer content = null;
                    int packetType = 0;
                    int packetLength = 0;
                    byte[] packetData = null;
                    String s = "";
                    try {
                        packetType = dataIn.readInt();
                        // Packets of other types are consumed only by their type int; no length or
                        // data is read for them.
                        if (packetType == 1976 || packetType == 1977) {
                            packetLength = dataIn.readInt();
                            if (packetLength > 0) {
                                packetData = readPacket(packetLength);
                            }
                        }
                    } catch (EOFException eof) {
                        // if EOF is encountered, it is because the server dropped connection
                        midlet.sendLogout();
                        midlet.resetConnection();
                        midlet.openMainScreen();
                        break;
                    } catch (IOException ioe) {
                        // any I/O error is always fatal, because it is due to server dropping
                        // connection
                        midlet.sendLogout();
                        midlet.resetConnection();
                        midlet.openMainScreen();
                        break;
                    }
                    // Zero-length packets and 1977 byte packets are read but ignored.
                    if (packetData != null && packetData.length > 0 && packetType == 1976) {
                        s = new String(packetData);
                        cmdItems = new DelimitedTokenizer(s, "|");
                        String curData = "";
                        // The first "|" field is the command, the second its argument, defaulting
                        // to "" when absent.
                        String cmd = cmdItems.nextToken();
                        if (cmdItems.hasMoreTokens()) {
                            curData = cmdItems.nextToken();
                        }
                        if (cmd.compareTo("regid") == 0) {
                            midlet.registerForm.sendRegistration(curData, registrationDetails);
                        } else if (cmd.compareTo("logdata") == 0) {
                            content = new DelimitedTokenizer(curData, "&");
                            midlet.settings.userName = content.nextToken();
                            midlet.settings.password = content.nextToken();
                            midlet.settings.registered = true;
                            midlet.settings.autoLogin = true;
                            midlet.settings.save();
                            break;
                        } else if (cmd.compareTo("system") == 0) {
                            if (curData.compareTo("reg2xerr") == 0) {
                                String reason = "Anda sudah terdaftar sebelumnya dengan data tersebut!";
                                String names = cmdItems.nextToken();
                                if (names != null && names.length() > 0) {
                                    DelimitedTokenizer multiReg = new DelimitedTokenizer(names, "&");
                                    if (multiReg.hasMoreTokens()) {
                                        String name1 = multiReg.nextToken();
                                        multiReg.nextToken();
                                        reason = "Anda sudah terdaftar sebelumnya dengan nama " + name1 + ".";
                                    }
                                }
                                waitingForUser = true;
                                while (midlet.currentScreen() == midlet.progressScreen) ;
                                midlet.showMessageAlert("Reg", AlertType.ERROR, reason);
                                midlet.sendLogout();
                                midlet.resetConnection();
                            } else if (curData.compareTo("regfail") == 0) {
                                waitingForUser = true;
                                while (midlet.currentScreen() == midlet.progressScreen) ;
                                midlet.showMessageAlert("Reg", AlertType.ERROR, "Pendaftaran gagal!");
                                midlet.sendLogout();
                                midlet.resetConnection();
                            }
                        }
                    }
                }
            }
            // Runs after registration too, so a fresh account logs in over the same connection.
            if (connected) {
                midlet.sendLogin();
            }
            // Login loop: leaves on "logpass" to the main loop; a wrong password shows an alert
            // and keeps waiting.
            while (connected) {
                // Check the packet type, it should be one of the recognized types, else
                // drop the packet
                DelimitedTokenizer cmdItems = null;
                int packetType = 0;
                int packetLength = 0;
                byte[] packetData = null;
                String s = "";
                try {
                    packetType = dataIn.readInt();
                    if (packetType == 1976 || packetType == 1977) {
                        packetLength = dataIn.readInt();
                        if (packetLength > 0) {
                            packetData = readPacket(packetLength);
                        }
                    }
                } catch (EOFException eof) {
                    // if EOF is encountered, it is because the server dropped connection
                    midlet.sendLogout();
                    midlet.resetConnection();
                    midlet.openMainScreen();
                    break;
                } catch (IOException ioe) {
                    // any I/O error is always fatal, because it is due to server dropping
                    // connection
                    midlet.sendLogout();
                    midlet.resetConnection();
                    midlet.openMainScreen();
                    break;
                }
                if (packetData != null && packetData.length > 0 && packetType == 1976) {
                    s = new String(packetData);
                    cmdItems = new DelimitedTokenizer(s, "|");
                    String curData = "";
                    String cmd = cmdItems.nextToken();
                    if (cmdItems.hasMoreTokens()) {
                        curData = cmdItems.nextToken();
                    }
                    if (cmd.compareTo("system") == 0) {
                        if (curData.compareTo("logpass") == 0) {
                            // login ok
                            if (cmdItems.hasMoreTokens()) {
                                // The field after "logpass" is skipped; later fields set
                                // whether SMS is allowed, the trigger delay and the login count,
                                // each only if present.
                                cmdItems.nextToken();
                            }
                            if (cmdItems.hasMoreTokens()) {
                                String flag = cmdItems.nextToken();
                                midlet.smsAllowed = (flag.compareTo("1") == 0);
                            }
                            if (cmdItems.hasMoreTokens()) {
                                midlet.resetTriggers();
                                String triggerDelay = cmdItems.nextToken();
                                // A non-numeric value throws NumberFormatException, caught by the
                                // outer Exception handler, which ends the connection.
                                midlet.setTriggerDelay(Integer.parseInt(triggerDelay));
                            }
                            if (cmdItems.hasMoreTokens()) {
                                String count = cmdItems.nextToken();
                                midlet.loginCount = Integer.parseInt(count);
                            }
                            authenticated = true;
                            waitingForUser = true;
                            // authenticated and waitingForUser both true are what let the main
                            // loop run.
                            break;
                        } else if (curData.compareTo("logerrpwd") == 0) {
                            waitingForUser = true;
                            while (midlet.currentScreen() == midlet.progressScreen) ;
                            midlet.showMessageAlert("Login", AlertType.ERROR, "Nama dan password salah!");
                            midlet.sendLogout();
                            midlet.resetConnection();
                        }
                    }
                }
            }
            // Main loop: every non-empty text packet goes to handleServerMessage until a read
            // fails.
            while (authenticated && waitingForUser && connected) {
                // Check the packet type, it should be one of the recognized types, else
                // drop the packet
                int packetType = 0;
                int packetLength = 0;
                byte[] packetData = null;
                String s = "";
                try {
                    packetType = dataIn.readInt();
                    if (packetType == 1976 || packetType == 1977) {
                        packetLength = dataIn.readInt();
                        if (packetLength > 0) {
                            packetData = readPacket(packetLength);
                        }
                    }
                } catch (EOFException eof) {
                    // if EOF is encountered, it is because the server dropped connection
                    midlet.sendLogout();
                    midlet.resetConnection();
                    midlet.openMainScreen();
                    break;
                } catch (IOException ioe) {
                    // any I/O error is always fatal, because it is due to server dropping
                    // connection
                    midlet.sendLogout();
                    midlet.resetConnection();
                    midlet.openMainScreen();
                    break;
                }
                if (packetData != null && packetData.length > 0 && packetType == 1976) {
                    s = new String(packetData);
                    midlet.handleServerMessage(s);
                }
            }
        } catch (ConnectionNotFoundException cnfe) {
            waitingForUser = true;
            while (midlet.currentScreen() == midlet.progressScreen) ;
            midlet.showMessageAlert("Login", AlertType.ERROR, "Gagal menghubungi server!");
            cnfe.printStackTrace();
        } catch (IOException ie) {
            waitingForUser = true;
            while (midlet.currentScreen() == midlet.progressScreen) ;
            midlet.showMessageAlert("CND IM", AlertType.ERROR, "IO error! Silahkan check pulsa, sinyal dan GPRS anda.");
            ie.printStackTrace();
        } catch (SecurityException se) {
            waitingForUser = true;
            while (midlet.currentScreen() == midlet.progressScreen) ;
            midlet.showMessageAlert("CND IM", AlertType.ERROR, "Aplikasi tidak diijinkan menghubungi server!");
            se.printStackTrace();
        } catch (Exception ee) {
            waitingForUser = true;
            while (midlet.currentScreen() == midlet.progressScreen) ;
            midlet.showMessageAlert("CND IM", AlertType.ERROR, "Error yang tidak diharapkkan!");
            ee.printStackTrace();
        }
        // Runs after every exit path; streams are closed in wrapper-first order and fields nulled
        // so send methods see no writer.
        connected = false;
        try {
            if (writer != null) {
                writer.halt();
                writer = null;
            }
            if (dataIn != null) {
                dataIn.close();
                dataIn = null;
            }
            if (dataOut != null) {
                dataOut.close();
                dataOut = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (thread != null) {
                thread = null;
            }
        } catch (IOException ie) {
        }
    }

    /*
     * Reads the packet data in chunks, so memory grows only with the bytes actually received.
     */
    private byte[] readPacket(int length) throws IOException {
        // Buffer is capped at 1024 bytes so a large claimed length does not allocate it all at
        // once. Example: 3000 bytes are read in chunks of 1024, 1024, 952.
        byte[] chunk = new byte[Math.min(length, 1024)];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = dataIn.read(chunk, 0, Math.min(remaining, chunk.length));
            // A stream end before length bytes is reported as EOF, handled like a dropped
            // connection.
            if (n < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }

    // communication streams and connection
    private InputStream input;
    private OutputStream output;
    private DataInputStream dataIn;
    private DataOutputStream dataOut;
    private SocketConnection socket;
    // Packet writer
    private PacketWriter writer;
    private boolean connected;
    private boolean authenticated;
    private boolean waitingForUser;
    // parent object
    private CJMMIDlet midlet;
    private String host;
    private int port;
    private Thread thread;
    // true when the connection is used for registration
    private boolean registerMode;
    public String registrationDetails;
}
