/*
 * A login menu whose items depend on the stored user name and password. refreshItems rebuilds the
 * list, showing the name in parentheses and the password as asterisks. The send item appears only
 * when both values are set. Because item positions shift, commandAction identifies an item by its
 * label prefix rather than its index. The forgot-password alert reports back to this listener, and
 * its dismissal starts an SmsSender3 thread. The name and password forms are created once and
 * refilled before each display.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class LoginMenu extends List implements CommandListener
{
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    selectCommand = new Command("Pilih", Command.SCREEN, 1),
    closeCommand = new Command("Tutup", Command.BACK, 2);

  private String[] labels = { "Masukkan Nama",
                              "Masukkan Password", "Ya, Kirim", "Lupa Password" };
  /**
   * The icons are indexed by label position, not list position, so the send icon stays icons[2]
   * even when that item is absent.
   */
  private Image[] icons = CJMMIDlet.loadImageSequence("mi_login", labels.length);

  /* Constructor */
  public LoginMenu(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Login", List.IMPLICIT);
    // Wrapping lets long labels, such as one with a long user name appended, show in full.
    setFitPolicy(Choice.TEXT_WRAP_ON);

    /* Initialize */
    midlet = midlet_;
    previous = previous_;

    /* Forms */
    nameForm = new LoginForm(midlet, this);
    passwordForm = new LoginForm2(midlet, this);

    /* Commands */
    setCommandListener(this);
    setSelectCommand(selectCommand);
    addCommand(selectCommand);
    addCommand(closeCommand);
  }

  private LoginForm nameForm;
  private LoginForm2 passwordForm;

  /**
   * Shows only the password length, one asterisk per character; e.g. len 5 gives "*****" and len 0
   * gives "".
   */
  private static String maskText(int len)
  {
    StringBuffer sb = new StringBuffer(len);
    for (int i = 0; i < len; i++) {
      sb.append("*");
    }
    return sb.toString();
  }

  /* Refresh items */
  public final void refreshItems()
  {
    deleteAll();
    if (midlet.settings.userName.length() > 0) {
      // The result, e.g. "Masukkan Nama (budi)", still starts with labels[0], so the prefix test
      // in commandAction still matches.
      append(labels[0] + " (" + midlet.settings.userName + ")", icons[0]);
    } else {
      append(labels[0], icons[0]);
    }
    int len = midlet.settings.password.length();
    if (len > 0) {
      append(labels[1] + " (" + maskText(len) + ")", icons[1]);
    } else {
      append(labels[1], icons[1]);
    }
    // With either value empty the list has three items and "Lupa Password" sits at position 2;
    // this is why selection is matched by label.
    if (midlet.settings.userName.length() > 0 && midlet.settings.password.length() > 0) {
      append(labels[2], icons[2]);
    }
    append(labels[3], icons[3]);
  }

  /* Listen for user commands */
  public final void commandAction(Command command, Displayable screen)
  {
    /* From item list */
    if (command == List.SELECT_COMMAND || command == selectCommand) {
      int i = getSelectedIndex();
      if (i >= 0 && i < size()) {
        String label = getString(i);

        /* Enter username */
        if (label.startsWith(labels[0])) {
          nameForm.loadName();
          midlet.showScreen(nameForm);

        /* Enter password */
        } else if (label.startsWith(labels[1])) {
          passwordForm.fillPassword();
          midlet.showScreen(passwordForm);

        /* Connect */
        } else if (label.startsWith(labels[2])) {
          // Connects, then goes straight to the progress screen without waiting for the result.
          midlet.connect(false);
          midlet.openProgressScreen();

        /* Forgot password */
        } else if (label.startsWith(labels[3])) {
          // Passing this as the listener routes the alert's dismissal back to commandAction as
          // Alert.DISMISS_COMMAND.
          midlet.showListenedAlert("Lupa Password", AlertType.INFO,
                  "Kami akan mengirim SMS untuk memberitahukan password anda.",
                  this);
        }
      }

    /* Proceed sending SMS */
    } else if (command == Alert.DISMISS_COMMAND) {
      // The menu is shown again first, and the SMS is sent on its own thread, so commandAction
      // returns without waiting for the send.
      midlet.showScreen(this);
      new Thread(new SmsSender3("password", null, midlet)).start();

    /* Back to a menu */
    } else if (command == closeCommand) {
      midlet.showScreen(previous);
    }
  }
}
