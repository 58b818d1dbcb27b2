/*
 * Shows the application logo on a white background, driven by a loop thread that repaints about
 * every 20 ms and adds up elapsed time. After 500 ms of frames, paint calls initScreens once and
 * makes the splash skippable; a key or pointer press then ends the loop, and after 3000 ms it ends
 * on its own. When the loop stops, the thread clears its field and then connects automatically,
 * opens the login menu or opens the main screen, depending on the stored settings.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {

    private Image logo;
    private boolean skippable;
    private boolean stopRequested;
    private Thread thread;
    private long elapsedTime;
    private long lastFrameTime;
    private long frameDelta;
    private CJMMIDlet midlet;

    public SplashScreen(CJMMIDlet m) {
        logo = null;
        setTitle("Messenger");
        midlet = m;
        skippable = false;
        stopRequested = false;
        elapsedTime = 0L;
        thread = null;
        logo = CJMMIDlet.loadImage("app_logo");
    }

    /**
     * A thread is created only if none is running, so calling start again during the loop does
     * nothing; clearThread resets the field when the loop ends.
     */
    public final synchronized void start() {
        if (thread == null) {
            elapsedTime = 0L;
            skippable = false;
            stopRequested = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    private synchronized void clearThread() {
        thread = null;
    }

    protected final void paint(Graphics g) {
        // Time advances by the frameDelta last set in run, so elapsed time comes from the loop's
        // frames, and any extra paint adds that delta again.
        elapsedTime += frameDelta;
        // This branch runs only once, because skippable stays true afterwards; later frames go to
        // the 3000 ms check.
        if (elapsedTime > 500L && !skippable) {
            midlet.initScreens();
            skippable = true;
        } else if (elapsedTime > 3000L) {
            skipIfReady();
        }
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // the logo image holds a large 176x208 logo with a small 128x128 one below it
        if ((getWidth() >= 176)
                && (getHeight() >= 208)) {
            // Example: on a 240x320 screen the large logo is placed at (32, 56); on a 128x160
            // screen the small one is taken from image row 209 and placed at (0, 16).
            CJMMIDlet.drawClipped(this, g, (getWidth() - 176) / 2, (getHeight() - 208) / 2,
                    176, 208, logo, 0, 0);

        } else {
            CJMMIDlet.drawClipped(this, g, (getWidth() - 128) / 2, (getHeight() - 128) / 2,
                    128, 128, logo, 0, 209);
        }
    }

    public final void run() {
        long targetFrameTime = 20L;
        try {
            lastFrameTime = System.currentTimeMillis();
            while (!stopRequested) {
                long currentTime = System.currentTimeMillis();
                frameDelta = currentTime - lastFrameTime;
                // A zero delta skips the frame without waiting, so the loop runs again until the
                // clock advances.
                if (frameDelta != 0L) {
                    lastFrameTime = currentTime;
                    repaint(0, 0, getWidth(), getHeight());
                    serviceRepaints();
                    // Waits for the rest of the 20 ms budget, e.g. a 7 ms frame waits 13 ms;
                    // slower frames only yield.
                    if (frameDelta < targetFrameTime) {
                        synchronized (this) {
                            wait(targetFrameTime - frameDelta);
                        }
                    } else if (thread != null) {
                        Thread.yield();
                    }
                }
            }
        } catch (InterruptedException ie) {
        }
        // An interrupt also ends the loop and reaches this point, so the next screen is still
        // chosen.
        clearThread();
        // Auto-login needs both a stored name and a password; otherwise the login menu opens.
        if (midlet.settings.autoLogin) {
            if (midlet.settings.userName.length() != 0 && midlet.settings.password.length() != 0) {
                midlet.connect(false);
                midlet.openProgressScreen();
            } else {
                midlet.showLoginMenu(null);
            }
        } else {
            midlet.openMainScreen();
        }
    }

    protected final void keyPressed(int keyCode) {
        skipIfReady();
    }

    protected final void pointerPressed(int x, int y) {
        skipIfReady();
    }

    /**
     * Input is ignored until the first 500 ms branch has run, so the loop cannot end before
     * initScreens has been called.
     */
    private void skipIfReady() {
        if (skippable) {
            stopRequested = true;
        }
    }
}
