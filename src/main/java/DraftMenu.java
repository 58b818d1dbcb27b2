/*
 * A list of exactly ten draft texts read from midlet.settings.drafts, which refreshDrafts must
 * load before display. Select copies the chosen draft into midlet.messageScreen and switches to
 * the screen held in previous. Edit hands the draft text to the midlet's draft editor with this
 * menu as the return screen. The constructor ignores previous_ and starts previous as null, so
 * Select and Close go to whatever the public field holds when they fire.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class DraftMenu extends List implements CommandListener
{
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    selectCommand = new Command("Pilih", Command.SCREEN, 1),
    editCommand = new Command("Edit", Command.SCREEN, 2),
    closeCommand = new Command("Tutup", Command.BACK, 3);

  private Image draftIcon = CJMMIDlet.loadImage("draft");

  /* Constructor */
  public DraftMenu(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Draft Rayuan", List.IMPLICIT);

    /* Initialize */
    midlet = midlet_;
    previous = null;

    /* Commands */
    setCommandListener(this);
    setSelectCommand(selectCommand);
    addCommand(selectCommand);
    addCommand(editCommand);
    addCommand(closeCommand);
  }

  /* Refresh display */
  public final void refreshDrafts()
  {
    deleteAll();
    // The list position equals the array index, which commandAction relies on; drafts must hold at
    // least ten entries.
    for (int i = 0; i < 10; i++) {
      append(midlet.settings.drafts[i], draftIcon);
    }
  }

  /* Listen for user commands */
  public final void commandAction(Command command, Displayable screen)
  {
    /* Use the selected draft */
    if (command == List.SELECT_COMMAND || command == selectCommand) {
      int i = getSelectedIndex();
      // The bound check matches the ten appended items and rejects -1 when nothing is selected.
      if (i >= 0 && i < 10) {
        // The text is copied into the message screen before switching, so it is already there when
        // previous appears.
        midlet.messageScreen.setString(midlet.settings.drafts[i]);
        midlet.showScreen(previous);
      }

    /* Edit the selected draft */
    } else if (command == editCommand) {
      int i = getSelectedIndex();
      if (i >= 0 && i < 10) {
        midlet.showDraftEditor(this, midlet.settings.drafts[i]);
      }

    /* To a menu */
    } else if (command == closeCommand) {
      midlet.showScreen(previous);
    }
  }
}
