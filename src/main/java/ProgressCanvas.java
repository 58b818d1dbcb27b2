/*
 * Shows a loading screen with an animated sprite while a background thread redraws it about every
 * 20 ms. This goes on until the network reports it is waiting for the user. If the network is then
 * authenticated, the first such login turns on auto login and auto connect, and the thread opens
 * the online list and starts the idle timer. Otherwise it returns to the main screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressCanvas extends Canvas implements Runnable {

	private CJMMIDlet midlet;
	
	private Thread thread;
	
	private AnimatedSprite sprite;
	private Image image;
	
	private long lastTime;
	private long elapsed; 
	
	public ProgressCanvas(CJMMIDlet m, Displayable parent) {
		setTitle("CND IM");
		midlet = m;

		thread = null;
		
		image = CJMMIDlet.loadImage("progress");
		sprite = new AnimatedSprite(this, image);
		sprite.setPosition((getWidth() - sprite.getCellWidth()) / 2, (getHeight() - sprite.getCellHeight()) / 2);
	}
	
	/**
	 * A start call is ignored while a thread is running. clearThread, run at the end of run,
	 * allows the next start.
	 */
	public synchronized void start() {
		if (thread == null) {
			sprite.reset();
			// The sprite is centred on whichever of the bootstrap display and this canvas has the
			// larger area.
			if (midlet.bootstrap.getWidth() * midlet.bootstrap.getHeight() > getWidth() * getHeight()) {
				sprite.setPosition((midlet.bootstrap.getWidth() - sprite.getCellWidth()) / 2, (midlet.bootstrap.getHeight() - sprite.getCellHeight()) / 2);
			} else {
				sprite.setPosition((getWidth() - sprite.getCellWidth()) / 2, (getHeight() - sprite.getCellHeight()) / 2);
			}
			thread = new Thread(this);
			thread.start();
		}
	}

	private synchronized void clearThread() {
		thread = null;
	}
	
	protected void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// elapsed holds the time between the last two frames, set by run, so the animation moves
		// at real-time speed.
		sprite.update(elapsed);
		sprite.setPosition((getWidth() - sprite.getCellWidth()) / 2, (getHeight() - sprite.getCellHeight()) / 2);
		sprite.paint(g);
	}

	public void run() {
		try {
			int sleepDelay = 20;
			lastTime = System.currentTimeMillis();
			while (!midlet.network.isWaitingForUser()) {
				long ticks = System.currentTimeMillis();
				elapsed = ticks - lastTime;
				// When the clock hasn't moved, no frame is drawn, so the sprite never gets a zero
				// delta.
				if (elapsed != 0) {
					lastTime = ticks;
					
					repaint(0,0,getWidth(),getHeight());
					serviceRepaints();
					
					// The thread waits out what is left of the 20 ms budget. For example, a 7 ms
					// frame waits 13 ms, while frames of 20 ms or more only yield.
					if (elapsed < sleepDelay) {
						synchronized (this) {
							wait(sleepDelay - elapsed);
						}
					} else if (thread != null) {
						Thread.yield();
					}
				}
			}
		} catch (InterruptedException ie) {
		}
		
		if (midlet.network.isAuthenticated()) {
			// Settings are written only the first time, while loggedIn is still false.
			if (!midlet.settings.loggedIn) {
				midlet.settings.autoLogin = true;
				midlet.settings.autoConnect = true;
				midlet.settings.loggedIn = true;
				midlet.settings.save();
			}
			midlet.openOnlineList();
			midlet.idleTimer.start();
			midlet.triggerTimer.stop();
		} else {
			midlet.openMainScreen();
		}
		// Cleared last, so a start call made while the screen is being switched still finds the
		// thread busy.
		clearThread();
	}
}
