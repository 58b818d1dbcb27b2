/**
 * While the network reports connected and authenticated, a background thread measures the
 * wall-clock time between passes of a loop of about 20 ms. It uses that time for two jobs: calling
 * requestOnline once refreshInterval seconds have passed while the online screen is current, and
 * sending a ping every 300000 ms. start launches at most one thread and stop only sets a flag that
 * the loop reads. A thread also ends once it is no longer the one in the thread field. resetIdle
 * zeroes the refresh count and requests the online list at once.
 */
public final class IdleTimer implements Runnable {
    private CJMMIDlet midlet;
    private Thread thread;
    private long lastTime;
    private long elapsed;
    private long idleTime;
    private long sinceCheck;
    private boolean stopped;

    public IdleTimer(CJMMIDlet midlet) {
        this.midlet = midlet;
        this.thread = null;
        this.stopped = false;
    }

    /**
     * Does nothing while a thread is recorded; the counters are zeroed for each new thread.
     */
    public final synchronized void start() {
        if (this.thread == null) {
            this.stopped = false;
            this.thread = new Thread(this);
            this.thread.start();
            this.idleTime = 0L;
            this.sinceCheck = 0L;
        }
    }

    /**
     * Does not interrupt the thread; the loop sees the flag on its next check, after at most one
     * wait of under 20 ms.
     */
    public final synchronized void stop() {
        this.stopped = true;
        this.thread = null;
    }

    /**
     * Only acts while connected and authenticated, the same condition that keeps the loop running.
     */
    public final void resetIdle() {
        if (this.midlet.network.isConnected() && this.midlet.network.isAuthenticated()) {
            this.idleTime = 0L;
            this.midlet.requestOnline();
        }
    }

    public final void run() {
        try {
            // Target length of one pass in milliseconds.
            long frameTime = 20L;
            this.lastTime = System.currentTimeMillis();

            // A thread that a later start has replaced ends here too.
            while(!this.stopped && this.thread == Thread.currentThread() && this.midlet.network.isConnected() && this.midlet.network.isAuthenticated()) {
                long now;
                // When the clock has not advanced, the pass is skipped without waiting, so the
                // loop spins until the next tick.
                if ((this.elapsed = (now = System.currentTimeMillis()) - this.lastTime) == 0L) {
                    continue;
                }

                this.lastTime = now;
                this.idleTime += this.elapsed;
                // idleTime keeps growing while another screen is current, so the request fires on
                // the first pass after returning. For example, refreshInterval 30 needs 30000 ms.
                if (this.midlet != null && this.midlet.onlineScreen != null && this.idleTime >= this.midlet.settings.refreshInterval * 1000 && this.midlet.currentScreen() == this.midlet.onlineScreen) {
                    this.idleTime = 0L;
                    this.midlet.requestOnline();
                }

                // Ping every five minutes.
                this.sinceCheck += this.elapsed;
                if (this.sinceCheck >= 300000L) {
                    this.sinceCheck = 0L;
                    this.midlet.sendPing();
                }

                // Sleeps for the rest of the 20 ms pass; for example, 7 ms elapsed gives a 13 ms
                // wait.
                if (this.elapsed < frameTime) {
                    synchronized(this) {
                        this.wait(frameTime - this.elapsed);
                    }
                } else if (this.thread != null) {
                    Thread.yield();
                }
            }

            // Whether the loop is stopped or the connection drops, thread is cleared, so start()
            // can launch a new thread later; a replaced thread leaves its successor running.
            synchronized(this) {
                // Clears the field only when it still names this thread, so a thread started later
                // keeps running.
                if (this.thread == Thread.currentThread()) {
                    this.stop();
                }
            }
        } catch (InterruptedException interrupted) {
        }
    }
}
