import javax.microedition.media.Player;

final class PlayerEndTask implements Runnable {

	private final String text;
	private final Player player;

	PlayerEndTask(CJMMIDlet midlet, String text, Player player) {
		super();
		this.text = text;
		this.player = player;
	}

	public final void run() {
		// Reference comparison; only the identical interned string constant matches.
		if (text == "endOfMedia") {
			player.close();
			CJMMIDlet.soundEnabled = true;
		}
	}
}
