/*
 * A menu of miscellaneous actions (settings, about, version check, minimize) that refreshItems
 * rebuilds before display. The version-check item is included only while midlet.network reports
 * authentication. Because positions then shift, commandAction matches the selected item by its
 * full label text against itemNames, not by index. Each match calls one midlet method; the version
 * check first shows its screen and then sends the request.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MiscMenu extends List implements CommandListener
{
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    selectCommand = new Command("Pilih", Command.SCREEN, 1),
    closeCommand = new Command("Tutup", Command.BACK, 2);

  /* Item list */
  private String[] itemNames = { "Konfigurasi",
                                 "Tentang", "Cek Versi Terbaru", "Minimize" };
  /**
   * The icons run parallel to itemNames, so itemIcons[i] stays paired with its label when an item
   * is skipped.
   */
  private Image[] itemIcons =
    CJMMIDlet.loadImageSequence("mi_misc", itemNames.length);

  /* Constructor */
  public MiscMenu(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Lain-Lain", List.IMPLICIT);

    /* Initialize */
    midlet = midlet_;
    previous = previous_;

    /* Add commands */
    setCommandListener(this);
    setSelectCommand(selectCommand);
    addCommand(selectCommand);
    addCommand(closeCommand);
  }

  /* Refresh display */
  public final void refreshItems()
  {
    deleteAll();
    for (int i = 0; i < itemNames.length; i++) {
      // Only index 2 is conditional; unauthenticated, the list has three items and "Minimize"
      // appears at position 2.
      if ((i != 2) || midlet.network.isAuthenticated()) {
        append(itemNames[i], itemIcons[i]);              
      }
    }
  }

  /* Listen for user command */
  public final void commandAction(Command command, Displayable screen)
  {
    /* From item list */
    if (command == List.SELECT_COMMAND || command == selectCommand) {
      int i = getSelectedIndex();
      // This guards against -1 and against an index outside the current list size.
      if (i >= 0 && i < size()) {
        String label = getString(i);

        /* Configuration */
        if (label.compareTo(itemNames[0]) == 0) {
          midlet.showSettingsMenu(this);
        }
        /* About */
        else if (label.compareTo(itemNames[1]) == 0) {
          midlet.showAbout();
        }
        /* Check newer version */
        else if (label.compareTo(itemNames[2]) == 0) {
          // The version-check screen is displayed before the request goes out, so it is already
          // showing when the request is sent.
          midlet.showVersionCheck(this, "Cek Versi Terbaru");
          midlet.requestVersion();
        }
        /* Minimize MIDlet */
        else if (label.compareTo(itemNames[3]) == 0) {
          // This only asks the midlet to hide the current screen; the menu and its state are kept.
          midlet.hideCurrentScreen();
        }
      }

    /* Back to a menu */
    } else if (command == closeCommand) {
      midlet.showScreen(previous);
    }
  }
}
