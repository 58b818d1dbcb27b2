/*
 * A form for picking a chat partner, either from a popup of recent names or by typing a name.
 * refreshNames fills the popup from midlet.recentNames and should run before the form is shown. On
 * OK, a typed name takes priority over the popup selection. openChat rejects the user's own name,
 * then either reuses the Conversation found in midlet.chatRoomList or sends requestSee2 and
 * registers a new one. In both cases it opens midlet.chatForm with midlet.onlineScreen as the
 * return screen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ChatForm2 extends Form implements CommandListener
{
  /**
   * Screen restored by the cancel command; it is public, so other code can retarget it after
   * construction.
   */
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    okCommand = new Command("OK", Command.OK, 1),
    cancelCommand = new Command("Batal", Command.BACK, 2);

  /**
   * Typing is capped at 8 characters of any kind; any non-empty text here overrides the popup
   * choice when OK is pressed.
   */
  private TextField inputField =
    new TextField("Atau Ketik Disini:", "", 8, TextField.ANY);
  private ChoiceGroup nameChoice;

  /* Constructor */
  public ChatForm2(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Chatting");

    /* Initialize */
    midlet = midlet_;
    previous = previous_;

    /* Commands */
    setCommandListener(this);
    addCommand(okCommand);
    addCommand(cancelCommand);

    /* Initial state */
    inputField.setString("");
    nameChoice = new ChoiceGroup("Pilih Nama:", Choice.POPUP);

    /* Add items */
    append(nameChoice);
    append(inputField);
  }

  /* Refresh display */
  public final void refreshNames()
  {
    // The popup is rebuilt from scratch on each call, so names removed from recentNames disappear
    // and nothing is duplicated.
    nameChoice.deleteAll();
    int total = midlet.recentNames.getCount();
    String name;
    for (int i = 0; i < total; i++) {
      name = (String) midlet.recentNames.getItems().elementAt(i);
      nameChoice.append(name, null);
    }
    // The first name is preselected only when the list is non-empty; otherwise getSelectedIndex
    // later yields -1.
    if (total > 0) {
      nameChoice.setSelectedIndex(0, true);
    }
    // Clearing the text means a name typed earlier cannot override the refreshed selection on the
    // next OK.
    inputField.setString("");
  }

  /* Listen for user command */
  public final void commandAction(Command command, Displayable displayable)
  {
    /* OK */
    if (command == okCommand) {
      String name = inputField.getString();

      /* Use text field */
      if (name.length() > 0) {
        openChat(name);

      /* Use selection */
      } else {
        // A popup with no names returns -1 here, which is the only way OK ends in the empty-name
        // alert.
        int i = nameChoice.getSelectedIndex();
        if (i < 0) {
          midlet.showMessageAlert(this.getTitle(), AlertType.ERROR,
            "Nama tidak boleh kosong.");
        } else {
          openChat(nameChoice.getString(i));
        }
      }

    /* Back to a menu */
    } else if (command == cancelCommand) {
      midlet.showScreen(previous);
    }
  }

  /* Open chat window */
  private void openChat(String buddyName)
  {
    // The comparison ignores case, so "Ana" typed by user "ana" gives the alert and no
    // conversation is opened.
    if (buddyName.toLowerCase()
          .compareTo(midlet.settings.userName.toLowerCase()) == 0) {
      midlet.showMessageAlert(this.getTitle(),
                AlertType.ERROR, "Nama tersebut adalah nama anda sendiri.");
      return;
    }
    // An existing conversation is reused without sending a request; only a new name triggers
    // requestSee2.
    Conversation conversation = midlet.chatRoomList.findByName(buddyName);
    if (conversation != null) {
      conversation.unread = false;
      midlet.chatForm.showContact(buddyName, conversation, buddyName);
      midlet.showChatForm(midlet.onlineScreen);
      return;
    }
    midlet.requestSee2(buddyName);
    conversation = new Conversation(false);
    conversation.setName(buddyName);
    conversation.unread = false;
    // The new conversation is added to chatRoomList before display, so a later openChat for the
    // same name takes the reuse branch.
    midlet.chatRoomList.add(conversation);
    midlet.chatForm.showContact(buddyName, conversation, buddyName);
    midlet.showChatForm(midlet.onlineScreen);
  }
}
