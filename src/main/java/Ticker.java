/**
 * One-shot timer: after interval ms of connected, waiting-for-user time it sends a trigger tagged
 * with the start count, then stops.
 */
public final class Ticker implements Runnable 
{
  private CJMMIDlet midlet;
  private Thread thread;
  private boolean stopped;
  private int count;
  private long interval;
  private long elapsed;

  public Ticker(CJMMIDlet midlet_)
  {
    midlet = midlet_;
    thread = null;
    stopped = false;
    count = -1;
    interval = 1000;
    elapsed = 0;
  }

  /* Prevent triggers from previous starts to fire */
  public final void reset()
  {
    // Resetting to -1 makes the next start use 0, so late triggers carry an older count than new
    // ones.
    count = -1;
  }

  /* Set delay time and time resolution */
  public final void setInterval(long interval_)
  {
    interval = interval_;
  }

  /* Schedule the timer */
  public final synchronized void start()
  {
    if (thread == null) {
      count++;
      // This clamp can never fire for an int; past MAX_VALUE the increment wraps negative.
      if (count > Integer.MAX_VALUE) {
        count = Integer.MAX_VALUE;
      }
      elapsed = 0;
      stopped = false;
      thread = new Thread(this);
      thread.start();
    }
  }

  /* Dispose the timer */
  public final synchronized void stop()
  {
    stopped = true;
    thread = null;
  }

  /* Body of the thread */
  public final void run()
  {
    try {

      /* Set initial time */
      startTime = System.currentTimeMillis();

      /* Loop */
      final long timeStep = 20L;
      // The loop also ends when the connection drops or no reply is awaited, with no trigger sent.
      // A thread that a later start has replaced ends here too.
      while(!stopped && thread == Thread.currentThread() && midlet.network.isConnected() &&
            midlet.network.isWaitingForUser()) {

        /* Wait a while */
        long currentTime = System.currentTimeMillis();
        delta = currentTime - startTime;
        if (delta != 0) {
          startTime = currentTime;
          elapsed += delta;

          /* Time to fire! */
          if (elapsed >= interval) {
            elapsed = 0;
            midlet.requestTrigger(count);			      
            stop();
          }
          if (delta < timeStep) {

            /* Close remaining gap */
            synchronized(this) {
              wait(timeStep - delta);
            }

          /* Accelerate */
          } else {
            if (thread != null) {
              Thread.yield();
            }
          }
        }
      }
      synchronized (this) {
        if (thread == Thread.currentThread()) {
          stop();
        }
      }

    /* Cancel run */
    } catch (InterruptedException e) {

      //NOP
    }
  }

  private long startTime;
  private long delta;
}
