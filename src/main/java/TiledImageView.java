/*
 * Draws one cell of an image laid out as a grid of cells. paint clips to one cell at the sprite's
 * x and y and shifts the whole image left and up so the cell at columnOffset and rowOffset lands
 * inside the clip. setImage makes the whole image a single cell; splitIntoRows cuts it into rows
 * an eighth of its height.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TiledImageView extends TimedSprite {
  protected int verticalStep;
  protected int horizontalStep;
  protected int rowOffset;
  protected int columnOffset;
  protected int cellHeight;
  protected int cellWidth;

  public TiledImageView() {
    cellHeight = 1;
    cellWidth = 1;
    horizontalStep = verticalStep = 1;
    columnOffset = rowOffset = 0;
  }

  public final void setImage(Image img) {
    image = img;
    cellHeight = image.getHeight();
    cellWidth = image.getWidth();
  }

  public final int getCellHeight() {
    return cellHeight;
  }

  public final int getCellWidth() {
    return cellWidth;
  }

  public final boolean splitIntoRows(int rows) {
    // A 64-pixel-high image gives rows of 8 pixels; an image under 8 pixels high gives 0 and the
    // call returns false without changing anything.
    int rowheight = image.getHeight() / 8;
    if (rowheight < 1) return false;
    verticalStep = 8;
    rowOffset = 0;
    cellHeight = rowheight;
    return true;
  }

  public final boolean splitIntoColumns(int colls) {
    int colwidth = image.getWidth();
    if (colwidth < 1) return false;
    horizontalStep = 1;
    columnOffset = 0;
    cellWidth = colwidth;
    return true;
  }

  public final boolean resetRowOffset(int idx) {
    if (0 >= verticalStep) return false;
    if (0 == rowOffset) return false;
    rowOffset = 0;
    return true;
  }

  public final boolean resetColumnOffset(int idx) {
    if (0 >= horizontalStep) return true;
    if (0 == columnOffset) return false;
    columnOffset = 0;
    return true;
  }

  public void update(long time) {
    super.update(time);
  }

  public final void paint(Graphics g) {
    // An inactive sprite draws nothing.
    if (!isActive()) return;
    g.setClip(x, y, cellWidth, cellHeight);
    // With cells 16 wide and 8 high and rowOffset 2, the image is drawn 16 pixels above y, so its
    // third row fills the clip.
    g.drawImage(image, x - (cellWidth * columnOffset), y - (cellHeight * rowOffset), Graphics.TOP | Graphics.LEFT);
    // The clip is widened back to the whole target so later drawing is not cut to this cell.
    g.setClip(0, 0, target.getWidth(), target.getHeight());
  }
}
