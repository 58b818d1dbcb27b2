/*
 * A start menu with two fixed items, handled by list index. Index 0 passes control to the midlet's
 * login menu with this menu as its return screen. Index 1 clears a RegisterForm that the
 * constructor creates once and then shows it. The constructor ignores previous_ and sets previous
 * to null, so Back goes to whatever the public field holds when it fires.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * First screen: existing members go to the login menu, new users to a registration form.
 */
public final class RegisterMenu extends List implements CommandListener
{
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    selectCommand = new Command("Pilih", Command.SCREEN, 1),
    backCommand = new Command("Kembali", Command.BACK, 2);

  private String[] itemNames = { "Saya sudah anggota ChatNDate",
                                 "Saya belum anggota ChatNDate" };
  private Image[] itemIcons =
    CJMMIDlet.loadImageSequence("mi_reg", itemNames.length);

  /* Constructor */
  public RegisterMenu(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Mulai Di Sini", List.IMPLICIT);
    // Wrapping keeps the two long labels readable.
    setFitPolicy(Choice.TEXT_WRAP_ON);

    /* Items */
    deleteAll();
    for (int i = 0; i < itemNames.length; i++) {
      append(itemNames[i], itemIcons[i]);
    }

    /* Initialize */
    midlet = midlet_;
    previous = null;

    /* Register form */
    registrationForm = new RegisterForm(midlet, this);

    /* Commands */
    this.setCommandListener(this);
    this.setSelectCommand(selectCommand);
    this.addCommand(selectCommand);
    this.addCommand(backCommand);
  }

  private RegisterForm registrationForm;

  /* Listen for user commands */
  public final void commandAction(Command command, Displayable screen)
  {

    /* From item list */
    if (command == List.SELECT_COMMAND || command == selectCommand) {
      // Positions match itemNames; -1 when nothing is selected matches no case and does nothing.
      switch(getSelectedIndex()) {

        /* Already a member */
        case 0:
          midlet.showLoginMenu(this);
          break;

        /* Register */
        case 1:
          // Clearing first means a new attempt never shows values left from an earlier one.
          registrationForm.resetFields();
          midlet.showScreen(registrationForm);
          break;
      }

    /* To a menu */
    } else {
      if (command == backCommand) {
        midlet.showScreen(previous);
      }
    }
  }
}
