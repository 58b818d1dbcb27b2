/*
 * Sends queued packets on its own thread, which the constructor starts. Each packet is written as
 * a 4-byte big-endian code, a 4-byte length and the bytes, then flushed, so 3 bytes with code 5
 * take 11 bytes on the stream. enqueue adds a packet and wakes the writer; halt clears the queue
 * and ends the thread at its next wake-up.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PacketWriter extends Thread {

    private DataOutputStream out;
    private final Vector queue = new Vector();
    private boolean stopped;


    public PacketWriter( DataOutputStream out ) {
        this.out = out;
        stopped = false;
        start();
    }


    /**
     * notify wakes the writer waiting in run, since wait and notify both use this object's
     * monitor; the inner queue lock plays no part in the wake-up.
     */
    public final synchronized void enqueue( byte data[], int code ) {
        synchronized( queue ) {
            queue.addElement( new ByteChunk( data, code ) );
            notify();
        }
    }


    /**
     * Holds this object's monitor except while inside wait, so enqueue and halt block while a
     * packet is being written.
     */
    public final synchronized void run() {

        while( true ) {

            if( isQueueEmpty() )
                try {
                    wait();
                } catch( InterruptedException e ) {}

            // Checked after every wake-up, so halt ends the thread without writing the packets it
            // cleared.
            if( stopped )
                return;

            // The head is removed only after a write succeeds; a failed write means the connection
            // is gone, and the writer ends.
            ByteChunk chunk = ( ByteChunk )queue.elementAt( 0 );
            byte data[] = chunk.data;
            int code = chunk.code;
            try {
                out.writeInt( code );
                out.writeInt( data.length );
                out.write( data );
                out.flush();
                queue.removeElement( chunk );
            } catch( IOException e ) {
                e.printStackTrace();
                return;
            }
        }
    }


    /**
     * Pending packets are dropped, not sent.
     */
    public final synchronized void halt() {
        stopped = true;
        synchronized( queue ) {
            queue.removeAllElements();
            notify();
        }
    }


    private synchronized boolean isQueueEmpty() {
        return queue.isEmpty();
    }

}
