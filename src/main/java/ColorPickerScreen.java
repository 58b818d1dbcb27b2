/*
 * Builds an implicit list of nine colour rows, each with a 14x14 swatch filled from the midlet's
 * palette, and hands the chosen row to the message composer before going back to the screen it was
 * opened from. Cancel goes back without changing anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Colour list whose row index is passed to messageComposer.selectColor.
 */
public final class ColorPickerScreen extends List implements CommandListener {

    private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
    private Command cancelCommand = new Command("Batal", Command.BACK, 2);
    private CJMMIDlet midlet;
    public Displayable returnScreen;
    private String[] colorNames = new String[]{"Hitam", "Merah", "Hijau", "Coklat", "Biru", "Ungu", "Cyan", "Orange", "Merah Muda"};
    /**
     * Sized to match colorNames, and both constructor loops run over this length, so
     * midlet.colorPalette needs at least nine entries or the constructor throws.
     */
    private Image[] colorIcons = new Image[9];

    public ColorPickerScreen(CJMMIDlet m, Displayable s) {
        super("", List.IMPLICIT);
        midlet = m;
        returnScreen = s;
        setCommandListener(this);
        setSelectCommand(selectCommand);
        addCommand(selectCommand);
        addCommand(cancelCommand);
        for (int i = 0; i < colorIcons.length; i++) {
            int c = midlet.colorPalette[i];
            Image img = Image.createImage(14, 14);
            Graphics g = img.getGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 14, 14);
            colorIcons[i] = img;
        }
        // Empties the list before appending so rows start at index 0 and row i lines up with
        // palette entry i.
        deleteAll();
        for (int i = 0; i < colorIcons.length; i++) {
            append(colorNames[i], colorIcons[i]);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if ((c == List.SELECT_COMMAND) || (c == selectCommand)) {
            int index = getSelectedIndex();
            // getSelectedIndex returns -1 when nothing is selected; then nothing happens and this
            // screen stays up.
            if (index >= 0) {
                // The colour is applied before showScreen, so the composer already holds it when
                // returnScreen appears.
                midlet.messageComposer.selectColor(index);
                midlet.showScreen(returnScreen);
            }
        } else if (c == cancelCommand) {
            midlet.showScreen(returnScreen);
        }
    }
}
