/*
 * Text box for writing a diary entry of up to 150 characters, with commands to send it, insert an
 * icon or cancel. On OK the text is trimmed and must hold at least two space-separated words; the
 * untrimmed text is then sent and the previous screen shown. Inserting an icon saves the caret and
 * hands the display to the shared smiley selector with this box as its listener, so the selector's
 * select command comes back to commandAction, which inserts the chosen icon at the saved caret.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class DiaryTextBox extends TextBox implements CommandListener {
  private CJMMIDlet midlet;
  private Command okCommand;
  private Command cancelCommand;
  private Command insertIconCommand;
  private int caretPosition;
  public Displayable previous;

  public DiaryTextBox(CJMMIDlet midlet, Displayable previous) {
    super("Tulis Diary", "", 150, TextField.ANY);
    okCommand = new Command("OK", Command.OK, 1);
    insertIconCommand = new Command("Sisipkan Ikon", Command.SCREEN, 2);
    cancelCommand = new Command("Batal", Command.BACK, 3);
    this.midlet = midlet;
    this.previous = null;
    setCommandListener(this);
    addCommand(okCommand);
    addCommand(insertIconCommand);
    addCommand(cancelCommand);
  }

  public final void commandAction(Command cmd, Displayable disp) {
    if (cmd == okCommand) {
      String diary = getString().trim();
      if (diary.length() == 0) {
        midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Isi diary tidak boleh kosong.");
      } else {
        DelimitedTokenizer tok = new DelimitedTokenizer(diary, " ");
        // Runs of spaces count as one gap: "halo  dunia" gives 2 tokens and is sent, while "halo"
        // gives 1 and is rejected.
        if (tok.countTokens() > 1) {
          // The untrimmed string is sent; trimming is only used for the checks.
          midlet.sendDiary(getString());
          midlet.showScreen(previous);
        } else midlet.showMessageAlert(getTitle(), AlertType.ERROR,
                "Diary minimum harus berisi 2 kata.");
      }
    } else if (cmd == insertIconCommand) {
      // The caret is saved now because the selector takes the display, and the insert happens
      // later at this saved position.
      caretPosition = getCaretPosition();
      midlet.smileySelector.show(this, this);
    } else if (SmileySelector.isSelectCommand(cmd)) {
      // The icon code is padded with a space on each side so it stays apart from the nearby words;
      // an icon that would pass the box's limit is left out.
      String icon = new String(" ").concat(midlet.smileySelector.getSelected()).concat(" ");
      if (size() + icon.length() <= getMaxSize()) insert(icon, caretPosition);
    } else if (cmd == cancelCommand) {
      midlet.showScreen(previous);
    }
  }
}
