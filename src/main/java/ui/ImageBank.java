package ui;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Images cut from one sheet of equal cells laid side by side; cell i is image i.
 */
public final class ImageBank {

    private final Vector images = new Vector();
    private int width;
    private int height;

    public final void loadSheet(String path, int cellWidth, int cellHeight) throws IOException {
        Image sheet = Image.createImage(path);
        width = cellWidth;
        height = cellHeight;
        images.removeAllElements();
        // Cells are read along y 0 in one row, and a leftover strip narrower than a cell is
        // dropped. A sheet that fails to load leaves the bank as it was.
        for (int x = 0; x + cellWidth <= sheet.getWidth(); x += cellWidth) {
            images.addElement(Image.createImage(sheet, x, 0, cellWidth, cellHeight, Sprite.TRANS_NONE));
        }
    }

    /**
     * Null for an index past the last cell.
     */
    public final Image getImage(int index) {
        return index < images.size() ? (Image) images.elementAt(index) : null;
    }

    public final int getCount() {
        return images.size();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * For example, 16 by 12 cells give 16.
     */
    public final int getCellSize() {
        return Math.max(width, height);
    }
}
