/*
 * Keeps an ordered list of lines made of coloured text and image pieces, wraps each line into rows
 * that fit between the margins, and paints the rows that are in view, shifted up by a scroll
 * offset. add appends a piece to the bottom line when the numbers match and otherwise opens a new
 * line; either way it clears that line's cached rows so the next layout wraps it again. layout
 * both measures the total height, for updateScroll and key scrolling, and draws. beginUpdate and
 * endUpdate hold back the repaints of add, removeLine and clearLines during a batch.
 */
package ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A canvas of lines, each made of coloured plain or bold text and inline images, wrapped to the
 * screen width. UP and DOWN scroll; every other key goes to the input listener. A line is named
 * by the number its caller passes: pieces given the number of the bottom line join it, any other
 * number starts a new line at the bottom.
 */
public abstract class BaseScreen extends Canvas {

    /**
     * Used both for pieces as added and for pieces placed in rows; a non-null image marks an image
     * piece. x is only set when the piece is placed, and text widths and heights come from the
     * font at that time.
     */
    private static final class Piece {
        String text;
        Image image;
        int colour;
        int style;
        int x;
        int width;
        int height;
    }

    /** number, the pieces as added, and the wrapped rows (each a Vector of placed pieces). */
    private static final class Line {
        /**
         * The caller's number, not an index into lines; add compares it only with the bottom line,
         * so two lines can share a number.
         */
        int number;
        final Vector pieces = new Vector();
        /**
         * Null until wrapped; wrapping uses the width and margin of that moment, so a later
         * setMargin does not change lines already wrapped.
         */
        Vector rows;
    }

    private final Vector lines = new Vector();
    private InputListener listener;
    private int margin;
    private int lineSpacing;
    private int fontSize = Font.SIZE_SMALL;
    private int alignment;
    private int background = 0xFFFFFF;
    /**
     * Pixels scrolled down from the top; keyPressed keeps it at zero or above and clearLines
     * resets it.
     */
    private int scroll;
    private boolean updating;

    protected BaseScreen(BaseScreen parent) {
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    /** 1 small, 2 medium, 3 large. */
    public final void setFontSize(int size) {
        // Values above 3 also give large, and 0 or negatives give small, so setFontSize(5) is
        // large.
        fontSize = size >= 3 ? Font.SIZE_LARGE : (size == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
    }

    /** 0 left, any other value centred. */
    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setBackgroundColor(int colour) {
        background = colour;
        // Repaints even inside beginUpdate, unlike the line changes.
        repaint();
    }

    public final void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    /** Holds repaints back until endUpdate. */
    public final void beginUpdate() {
        updating = true;
    }

    public final void endUpdate() {
        // There is no nesting count: two beginUpdate calls are ended by one endUpdate.
        updating = false;
        repaint();
    }

    public final int lineCount() {
        // Counts Line entries, not wrapped rows; updateScroll compares against this count.
        return lines.size();
    }

    /** Style 0 is plain, 1 bold. */
    public final void addText(String text, int colour, int style, int line) {
        Piece piece = new Piece();
        // Text must not be null, because wrap reads its length.
        piece.text = text;
        piece.colour = colour;
        piece.style = style;
        add(piece, line);
    }

    /** A missing image shows its code as text. */
    public final void drawSmiley(Image image, String code, int width, int height, int line) {
        if (image == null) {
            // The fallback is plain text in colour 0 on the same line number.
            addText(code, 0, 0, line);
            return;
        }
        Piece piece = new Piece();
        piece.image = image;
        // The given size, not the image's own, decides wrapping and row height.
        piece.width = width;
        piece.height = height;
        add(piece, line);
    }

    private void add(Piece piece, int number) {
        Line line = lines.isEmpty() ? null : (Line) lines.lastElement();
        if (line == null || line.number != number) {
            line = new Line();
            line.number = number;
            lines.addElement(line);
        }
        line.pieces.addElement(piece);
        line.rows = null;
        if (!updating) {
            repaint();
        }
    }

    /** Wraps the line to the width; an unwrapped line is wrapped when it is drawn. */
    public final void finishLine(int number) {
        // Searches from the bottom, so with repeated numbers the latest line is wrapped; an
        // unknown number does nothing.
        for (int i = lines.size() - 1; i >= 0; i--) {
            Line line = (Line) lines.elementAt(i);
            if (line.number == number) {
                wrap(line);
                return;
            }
        }
    }

    /** When lines were added since previousCount, scrolls to the bottom. */
    public final void updateScroll(int previousCount) {
        if (lines.size() > previousCount) {
            // Measures without the scroll offset. With 500 pixels of content on a 320-pixel
            // canvas, scroll becomes 180; with content shorter than the canvas it stays at 0.
            scroll = Math.max(0, layout(null) - getHeight());
        }
    }

    public final void removeLine(int index) {
        // The index is a position in lines, not a line number; scroll is left as it was.
        lines.removeElementAt(index);
        if (!updating) {
            repaint();
        }
    }

    public final void clearLines() {
        lines.removeAllElements();
        scroll = 0;
        if (!updating) {
            repaint();
        }
    }

    private Font font(int style) {
        return Font.getFont(Font.FACE_SYSTEM, style == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, fontSize);
    }

    /**
     * Copies the style of from into a new piece at x and appends it to row; the caller advances x
     * by the returned width.
     */
    private Piece place(Vector row, Piece from, String text, int x, Font font) {
        Piece piece = new Piece();
        piece.text = text;
        piece.image = from.image;
        piece.colour = from.colour;
        piece.style = from.style;
        piece.x = x;
        piece.width = text == null ? from.width : font.stringWidth(text);
        piece.height = text == null ? from.height : font.getHeight();
        row.addElement(piece);
        return piece;
    }

    /** Breaks the pieces into rows at spaces; a word wider than the screen is cut. */
    private void wrap(Line line) {
        int right = getWidth() - margin;
        Vector rows = new Vector();
        Vector row = new Vector();
        int x = margin;
        for (int i = 0; i < line.pieces.size(); i++) {
            Piece piece = (Piece) line.pieces.elementAt(i);
            if (piece.image != null) {
                // An image too wide for the space left starts a new row, unless the row is still
                // empty, so an image wider than the screen sits alone on its row.
                if (x + piece.width > right && !row.isEmpty()) {
                    rows.addElement(row);
                    row = new Vector();
                    x = margin;
                }
                x += place(row, piece, null, x, null).width;
                continue;
            }
            Font font = font(piece.style);
            String text = piece.text;
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf(' ', start);
                // Each word keeps the space that follows it, so "ab cd" yields "ab " and then
                // "cd", and no spaces are lost.
                end = end < 0 ? text.length() : end + 1;
                String word = text.substring(start, end);
                // Fit is judged on the trimmed word, so a trailing space may hang past the right
                // edge.
                if (x + font.stringWidth(word.trim()) > right && !row.isEmpty()) {
                    rows.addElement(row);
                    row = new Vector();
                    x = margin;
                }
                // A word still too wide after the row break is cut. n shrinks until the prefix
                // fits but never goes below 1, so every row takes at least one character and the
                // loop always advances.
                while (x + font.stringWidth(word.trim()) > right && word.length() > 1) {
                    int n = word.length() - 1;
                    while (n > 1 && x + font.substringWidth(word, 0, n) > right) {
                        n--;
                    }
                    place(row, piece, word.substring(0, n), x, font);
                    rows.addElement(row);
                    row = new Vector();
                    x = margin;
                    word = word.substring(n);
                }
                x += place(row, piece, word, x, font).width;
                start = end;
            }
        }
        // The last row is added even when it is empty, so a line with no pieces still takes one
        // text row.
        rows.addElement(row);
        line.rows = rows;
    }

    /** Draws the lines when graphics is given; returns the height of all of them. */
    private int layout(Graphics graphics) {
        // Measuring starts at the margin without scroll; top makes the result the same whether or
        // not the lines are drawn.
        int y = margin - (graphics == null ? 0 : scroll);
        int top = y;
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.elementAt(i);
            if (line.rows == null) {
                wrap(line);
            }
            for (int r = 0; r < line.rows.size(); r++) {
                Vector row = (Vector) line.rows.elementAt(r);
                // A row is at least one plain text row high, even when it is empty or holds only
                // small images.
                int height = font(0).getHeight();
                int rowWidth = 0;
                for (int p = 0; p < row.size(); p++) {
                    Piece piece = (Piece) row.elementAt(p);
                    height = Math.max(height, piece.height);
                    // Pieces are placed left to right, so the last one gives the row width: its
                    // right edge minus the margin.
                    rowWidth = piece.x + piece.width - margin;
                }
                // Rows wholly above the canvas or below it are counted but not drawn.
                if (graphics != null && y + height > 0 && y < getHeight()) {
                    // Centring example: width 240, margin 4, row width 100 gives a shift of (240 -
                    // 8 - 100) / 2 = 66.
                    int shift = alignment == 0 ? 0 : (getWidth() - 2 * margin - rowWidth) / 2;
                    for (int p = 0; p < row.size(); p++) {
                        Piece piece = (Piece) row.elementAt(p);
                        // Pieces are bottom-aligned in the row: 12-pixel text in a 20-pixel row
                        // starts 8 pixels down.
                        int pieceTop = y + height - piece.height;
                        if (piece.image != null) {
                            graphics.drawImage(piece.image, piece.x + shift, pieceTop, Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.setFont(font(piece.style));
                            graphics.setColor(piece.colour);
                            graphics.drawString(piece.text, piece.x + shift, pieceTop, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                y += height;
            }
            y += lineSpacing;
        }
        // Adds the bottom margin to the height measured from the top margin. With margin 4, two
        // 12-pixel rows and spacing 2, y runs from 4 to 32, so the result is 32 - 4 + 4 = 32.
        return y - top + margin;
    }

    protected void paint(Graphics graphics) {
        graphics.setColor(background);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        layout(graphics);
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP || action == DOWN) {
            int step = font(0).getHeight();
            // DOWN stops once the last content reaches the bottom edge. If the content is shorter
            // than the canvas, the limit is negative, and the next line brings it back to 0, as it
            // does for UP past the top.
            scroll = action == UP ? scroll - step : Math.min(scroll + step, layout(null) - getHeight());
            scroll = Math.max(0, scroll);
            repaint();
        } else if (listener != null) {
            listener.onKey(keyCode);
        }
    }
}
