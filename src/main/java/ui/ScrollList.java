package ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas of rows drawn by the subclass, one of them selected. UP and DOWN move the selection
 * (then refresh), FIRE closes (onClose), every other key goes to the input listener. A status line
 * shows at the bottom and a scroll bar on the right.
 */
public abstract class ScrollList extends Canvas {

    protected int scrollBarWidth = 4;
    private int padding;
    private int selectedRow;
    private int topRow;
    private String statusText;
    private InputListener listener;

    protected ScrollList(ScrollList parent) {
    }

    protected abstract int getRowCount();

    /** The height of the row. */
    public abstract int getCellWidth(int row);

    protected abstract void drawCells(Graphics graphics, boolean selected, int row, int x, int y,
            int width, int bottom, int clipTop);

    public abstract void refresh();

    public abstract void onClose();

    public final void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    public final void setPadding(int padding) {
        this.padding = padding;
    }

    public final int getHighlightColor() {
        return 0xFF0000;
    }

    public final int getSelectedRow() {
        return selectedRow;
    }

    public final void setStatusText(String text) {
        statusText = text;
        repaint();
    }

    protected void paint(Graphics graphics) {
        int width = getWidth();
        Font font = Font.getDefaultFont();
        // The bottom is reserved for the status line plus a 2-pixel gap.
        int listBottom = getHeight() - font.getHeight() - 2;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, width, getHeight());
        // Keeps the selected row in view: y is where it ends when drawing starts at topRow.
        topRow = Math.min(topRow, selectedRow);
        int y = padding;
        for (int row = topRow; row <= selectedRow; row++) {
            y += getCellWidth(row);
        }
        // The loop stops at the selected row, so a row taller than the list is still shown from
        // its top.
        while (topRow < selectedRow && y > listBottom) {
            y -= getCellWidth(topRow++);
        }
        y = padding;
        // The last row drawn may reach past listBottom.
        for (int row = topRow; row < getRowCount() && y < listBottom; row++) {
            int bottom = y + getCellWidth(row);
            drawCells(graphics, row == selectedRow, row, padding, y, width - scrollBarWidth - padding, bottom, 0);
            y = bottom;
        }
        // At least 1, so an empty list does not divide by zero.
        int rows = Math.max(1, getRowCount());
        graphics.setColor(0xC0C0C0);
        graphics.fillRect(width - scrollBarWidth, 0, scrollBarWidth, listBottom);
        graphics.setColor(0x404040);
        // The thumb sits at listBottom * selectedRow / rows and is at least 2 pixels tall. With
        // listBottom 200 and 10 rows, row 3 gives a 20-pixel thumb at 60.
        graphics.fillRect(width - scrollBarWidth, listBottom * selectedRow / rows, scrollBarWidth, Math.max(2, listBottom / rows));
        if (statusText != null) {
            graphics.setColor(0);
            graphics.setFont(font);
            graphics.drawString(statusText, padding, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP || action == DOWN) {
            int row = action == UP ? selectedRow - 1 : selectedRow + 1;
            // The selection stops at either end without wrapping, and refresh runs only when it
            // moved, after the repaint is queued.
            if (row >= 0 && row < getRowCount()) {
                selectedRow = row;
                repaint();
                refresh();
            }
        } else if (action == FIRE) {
            onClose();
        } else if (listener != null) {
            listener.onKey(keyCode);
        }
    }
}
