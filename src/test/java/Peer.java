/*
 * Logs a second user into the local chat server over a plain socket, so tests can send it lines
 * and watch what reaches it. Each outgoing line is framed as the int 1976, a length int and the
 * ISO-8859-1 bytes. A daemon reader thread unframes incoming packets and queues those of type 1976
 * for await to scan by prefix. The constructor returns only after the server confirms the login.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A second member on the stand-in server, speaking the packet protocol over its own socket. */
final class Peer {

    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Filled only by the reader thread and drained only by await.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    Peer(String name, String password) throws Exception {
        socket = new Socket("localhost", Phone.server().chatPort);
        out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread(() -> {
            // Each packet is a type, a length and that many bytes; readFully waits for the whole
            // body so the next readInt starts on a packet boundary. Packets of other types are
            // read and dropped. Closing the socket, or the server dropping it, ends the loop
            // through an IOException and so ends the thread.
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int type = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (type == 1976) {
                        lines.add(new String(data, StandardCharsets.ISO_8859_1));
                    }
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread cannot keep the test JVM alive when a Peer is never closed.
        reader.setDaemon(true);
        reader.start();
        send("login|" + name + "&" + password);
        // Blocks until the reply starting with system|logpass arrives, or fails after Phone.WAIT.
        await("system|logpass");
    }

    void send(String line) throws IOException {
        byte[] data = line.getBytes(StandardCharsets.ISO_8859_1);
        // Locking on out keeps the three writes of one packet together when several threads send
        // at once.
        synchronized (out) {
            out.writeInt(1976);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** The next line the server sends that starts with this text. */
    String await(String start) throws Exception {
        // Lines polled here that do not start with the prefix are discarded, so a later await
        // cannot find them. Polling in 100 ms steps lets the 15 s deadline be checked between
        // lines.
        long end = System.currentTimeMillis() + Phone.WAIT;
        while (System.currentTimeMillis() < end) {
            String line = lines.poll(100, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(start)) {
                return line;
            }
        }
        throw new AssertionError("the server sent no " + start);
    }

    void close() throws IOException {
        socket.close();
    }
}
