/*
 * On the end-of-media event, closes the player and sets the MIDlet's static soundEnabled flag back
 * to true; any other event does nothing.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class PlayerEndTask implements Runnable {

	private final String event;
	private final Player player;

	PlayerEndTask(CJMMIDlet midlet, String event, Player player) {
		super();
		this.event = event;
		this.player = player;
	}

	public final void run() {
		if (event == PlayerListener.END_OF_MEDIA) {
			player.close();
			CJMMIDlet.soundEnabled = true;
		}
	}
}
