/*
 * An implicit menu list with three diary actions, each dispatched by list index to midlet screens
 * and requests. Recent diaries and writing a diary go straight to the midlet. Viewing someone
 * else's diary opens a ChatNameForm with this menu passed in. Because the menu implements
 * BuddyNameValidator, its validateName shows the diary screen titled with that name and then asks
 * the midlet for that person's diary.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class DiaryMenu extends List
  implements BuddyNameValidator, CommandListener
{
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    selectCommand = new Command("Pilih", Command.SCREEN, 1),
    backCommand = new Command("Kembali", Command.BACK, 2);

  private String[] itemNames = { "Lihat Diary Terbaru",
                                 "Lihat Diary Seseorang", "Tulis Diary" };
  /**
   * One icon per item name, loaded in the same order, so icons[i] belongs to itemNames[i]; the
   * field is public so other code can reuse the images.
   */
  public Image[] icons =
    CJMMIDlet.loadImageSequence("mi_diary", itemNames.length);

  /* Constructor */
  public DiaryMenu(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Diary", List.IMPLICIT);

    /* Add items */
    deleteAll();
    for (int i = 0; i < itemNames.length; i++) {
      append(itemNames[i], icons[i]);
    }

    /* Initialize */
    midlet = midlet_;
    previous = previous_;

    /* Register form */
    new RegisterForm(midlet, this);

    /* Commands */
    this.setCommandListener(this);
    // With a select command set, the implicit select action delivers selectCommand; commandAction
    // still accepts List.SELECT_COMMAND as well.
    this.setSelectCommand(selectCommand);
    this.addCommand(selectCommand);
    this.addCommand(backCommand);
  }

  /* Listen for user command */
  public final void commandAction(Command command, Displayable screen)
  {
    /* From item list */
    if (command == List.SELECT_COMMAND || command == selectCommand) {
      // Case numbers match positions in itemNames; -1 when nothing is selected matches no case and
      // does nothing.
      switch(getSelectedIndex()) {

        /* List recent diaries */
        case 0:
          // The screen is shown before the request is sent, so it is already in place when the
          // request goes out.
          midlet.showNewDiaries(this, "Lihat Diary Terbaru");
          midlet.requestNewDiary();
          break;

        /* See buddy's diary */
        case 1:
          ChatNameForm form2 =
            new ChatNameForm(midlet, this);
          // This menu is passed as the second argument, the BuddyNameValidator role that receives
          // the entered name.
          form2.open("Lihat Diary Seseorang", this);
          midlet.showScreen(form2);
          break;

        /* Write new diary */
        case 2:
          midlet.showDiaryTextBox(this, "");
          break;
      }

    /* Back to a menu */
    } else {
      if (command == backCommand) {
        midlet.showScreen(previous);
      }
    }
  }

  public final void validateName(String name)
  {
    // The screen title is "Diary " followed by the name, e.g. "Diary budi".
    midlet.showDiary(this, "Diary " + name, name);
    midlet.requestDiary(name, 1);
  }
}
