/*
 * Shows the selector's smileys as a grid inside a ScrollList: each list row holds several cells,
 * and a column cursor picks the cell within the selected row. The layout is fixed in the
 * constructor from the screen width and the image cell size. Each cursor change pushes the entry's
 * code to the selector and shows its title, and onClose hands over to SmileySelector.select.
 * Entries are object arrays of image index, code and title, read through SmileySelector's static
 * accessors.
 */
import javax.microedition.lcdui.Graphics;

import ui.InputListener;
import ui.ListItem;
import ui.ScrollList;

final class ImageGridScreen extends ScrollList implements InputListener {

    private final SmileySelector selector;

    ImageGridScreen(SmileySelector selector) {
        super(null);
        this.selector = selector;
        setInputListener(this);

        // Width left for cells after the scroll bar and a 2-pixel margin.
        int availableWidth = getWidth() - scrollBarWidth - 2;

        setPadding(3);

        // Each cell is the image size plus 5 pixels. With 168 pixels free and 15-pixel images,
        // cells are 20 wide and 168 / 20 gives 8 columns; 30 entries then need (30 + 7) / 8 = 4
        // rows.
        cellWidth = SmileySelector.getImages(selector).getCellSize() + 5;
        columns = availableWidth / cellWidth;
        // number of rows needed for all entries, rounded up
        rows = (SmileySelector.getSmileyList(selector).size() + columns - 1) / columns;

        // The cursor starts at the first column, so the first entry is selected on open.
        cursor = 0;
        refreshSelection();
    }

    /**
     * Column of the highlighted cell within the selected row, from 0 to columns - 1.
     */
    private int cursor;
    private int columns;
    private int cellWidth;
    private int rows;

    protected final void drawCells(
        Graphics graphics,
        boolean selected,
        int row,
        int x,
        int y,
        int width,
        int bottom,
        int clipTop)
    {
        // First entry of this row; the loop stops at the list end, so the last row may hold fewer
        // cells.
        int index = columns * row;
        int imageCount = SmileySelector.getImages(selector).getCount();
        int cellX = x;

        for (int column = 0; column < columns && index < SmileySelector.getSmileyList(selector).size(); column++, index++) {
            // entry: { Integer imageIndex, String code, String title }
            Object[] entry = (Object[]) SmileySelector.getSmileyList(selector).elementAt(index);
            int imageIndex = ((Integer) entry[0]).intValue();

            int nextX = cellX + cellWidth;

            // An image index past the loaded images leaves the cell blank, but it still takes its
            // width.
            if (imageIndex < imageCount) {
                // Drawn with a 3-pixel inset from the cell corner.
                graphics.drawImage(SmileySelector.getImages(selector).getImage(imageIndex), cellX + 3, y + 3, Graphics.TOP | Graphics.LEFT);
            }

            // Only the selected row draws the cursor frame, covering the cell's full width and the
            // row's height.
            if (selected && column == cursor) {
                graphics.setColor(getHighlightColor());
                graphics.setStrokeStyle(1);
                graphics.drawRect(cellX, y, cellWidth - 1, bottom - y - 1);
            }
            cellX = nextX;
        }
    }

    /**
     * Pushes the entry under the cursor to the selector and shows its title in both title and
     * status bar; does nothing when the position is past the list end.
     */
    private void refreshSelection() {
        int index;
        // With 8 columns, selected row 2 and cursor 3 the entry index is 19.
        if ((index = getSelectedRow() * columns + cursor) >= SmileySelector.getSmileyList(selector).size()) {
            return;
        }
        Object[] entry = (Object[]) SmileySelector.getSmileyList(selector).elementAt(index);
        SmileySelector.setSelected(selector, (String) entry[1]);
        setTitle((String) entry[2]);
        setStatusText((String) entry[2]);
    }

    /**
     * Every row has the same cell width.
     */
    public final int getCellWidth(int row) {
        return cellWidth;
    }

    /**
     * Fixed at construction; the list size is not read again here.
     */
    protected final int getRowCount() {
        return rows;
    }

    protected final void onItemEvent(int index, ListItem item) {
    }

    /**
     * Left and right move the cursor within the row and stop at its ends; other keys leave it,
     * though the clamp below still runs.
     */
    public final void onKey(int keyCode) {
        int previousCursor = cursor;
        switch (getGameAction(keyCode)) {
            case LEFT:
                if (cursor != 0) {
                    cursor--;
                }
                break;
            case RIGHT:
                if (cursor < columns - 1) {
                    cursor++;
                }
                break;
            default:
                break;
        }

        // keep the cursor on an existing entry in a partly filled last row
        if (cursor + getSelectedRow() * columns >= SmileySelector.getSmileyList(selector).size()) {
            // With 30 entries and 8 columns the last row holds entries 24 to 29, so a cursor of 7
            // there is moved to 29 % 8 = 5.
            cursor = (SmileySelector.getSmileyList(selector).size() - 1) % columns;
        }

        // Repaint and selection update happen only when the cursor actually moved.
        if (previousCursor != cursor) {
            repaint();
            refreshSelection();
        }
    }

    /**
     * Pushes the entry at the current row and cursor to the selector again.
     */
    public final void refresh() {
        refreshSelection();
    }

    public final void onClose() {
        SmileySelector.select(selector);
    }
}
