/*
 * Plays an animation by stepping through cells of one image on a timer, for the loading canvas
 * that builds it. The canvas constructor places the sprite at the origin with the given image and
 * a 50 ms interval, and starts it active. After that, each update call advances one cell once more
 * time than the interval has gathered.
 */
import javax.microedition.lcdui.Image;

final class AnimatedSprite extends TiledImageView {

	public AnimatedSprite() {
		// With no image, step counts and cell size are set to 1 so a bare sprite has a single 1x1
		// cell.
		super.horizontalStep = 1;
		super.verticalStep = 1;
		super.rowOffset = 0;
		super.columnOffset = 0;
		super.cellWidth = 1;
		super.cellHeight = 1;
	}
	
	public AnimatedSprite(ProgressCanvas canvas, Image image) {

		target = canvas;
		
		setPosition(0, 0);
		setImage(image);
		
		resetElapsed(0L);
		setInterval(50L);
		
		splitIntoRows(8);
		splitIntoColumns(1);
		
		resetRowOffset(0);
		resetColumnOffset(0);
		
		setActive(true);
	}
	
	public void reset() {
		resetRowOffset(0);
		resetColumnOffset(0);
		elapsed = 0;
	}
	
	public void update(long delta) {
		super.update(delta);
		
		elapsed += delta;
		// The offset wraps at verticalStep, so with an 8-row split it steps through cells 0 to 7
		// and back.
		if (elapsed > interval) {
			rowOffset++;
			if (rowOffset == verticalStep) {
				rowOffset = 0;
			}
			// Elapsed goes back to zero instead of having the interval taken off, so time left
			// over past the interval is dropped.
			elapsed = 0;
		}
	}
}
