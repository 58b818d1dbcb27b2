/*
 * Screen for an update check that moves between three states, each with its own commands. State 1
 * shows "Tunggu sebentar..." with only Batal; showVersionResult moves to 2, up to date with OK, or
 * 3, a newer version with OK and Download, depending on CJMMIDlet.isVersionCompatible.
 * showChecking returns to 1 from either. state records which commands are on the screen so each
 * switch removes exactly those before adding the new ones.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import ui.BaseScreen;
import ui.InputListener;

public final class UpdateCheckScreen extends BaseScreen implements InputListener, CommandListener {
  private CJMMIDlet midlet;
  private Command okCommand;
  private Command cancelCommand;
  private Command downloadCommand;
  public Displayable previous;
  private int progress;
  private char state;

  UpdateCheckScreen(CJMMIDlet midlet, Displayable previous) {
    super(null);
    okCommand = new Command("OK", Command.OK, 1);
    downloadCommand = new Command("Download", Command.OK, 1);
    cancelCommand = new Command("Batal", Command.BACK, 2);
    progress = 0;
    state = 0;
    setLineSpacing(3);
    setMargin(8);
    setInputListener(this);
    this.midlet = midlet;
    this.previous = null;
    setCommandListener(this);
    // The screen starts in state 1 holding only Batal.
    state = 1;
    addCommand(cancelCommand);
  }

  public final void onShow() {
  }

  public final void onHide() {
  }

  @Override
  public final void onKey(int keyCode) {
  }

  public final void showChecking(String title) {
    // Leaving state 2 or 3 removes its OK, and in state 3 Download too, so only Batal stays during
    // the check.
    if (state == 2) {
      removeCommand(okCommand);
      state = 1;
      addCommand(cancelCommand);
    } else if (state == 3) {
      removeCommand(okCommand);
      removeCommand(downloadCommand);
      state = 1;
      addCommand(cancelCommand);
    }
    setTitle(title);
    clearLines();
    progress = 0;
    addText("Tunggu sebentar...", 0, 0, 0);
  }

  public final void showVersionResult(String str) {
    clearLines();
    progress = 0;
    String text;
    // A compatible version string is shown as already up to date, with only OK offered.
    if (CJMMIDlet.isVersionCompatible(str)) {
      text = "Aplikasi ini sudah versi terbaru.";
      addText(text, 0, 0, 0);
      removeCommand(cancelCommand);
      state = 2;
      addCommand(okCommand);
    } else {
      text = "Aplikasi versi " + str + " telah tersedia. Pilih menu download untuk update ke versi tersebut.";
      addText(text, 0, 0, 0);
      removeCommand(cancelCommand);
      state = 3;
      addCommand(okCommand);
      addCommand(downloadCommand);
    }
  }

  public final void commandAction(Command cmd, Displayable disp) {
    if (cmd == okCommand) {
      // OK and Batal both just return to the previous screen.
      midlet.showScreen(previous);
    } else if (cmd == downloadCommand) {
      // Download asks the midlet for the update and leaves this screen showing.
      midlet.requestCjm();
    } else if (cmd == cancelCommand) {
      midlet.showScreen(previous);
    }
  }
}
