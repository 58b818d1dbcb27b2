/*
 * Form that asks for a new forum name of up to 15 characters and, on OK, creates and joins that
 * chat room. The name must be non-empty and free of spaces, the forum list must hold fewer than 20
 * entries, and no listed caption may already start with the name followed by " (". After these
 * checks the conversation of the room the user is in, if any, is taken out of chatRoomList, a new
 * conversation for the forum is added and shown in the chat form, and the join is sent.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ForumCreateForm extends Form implements CommandListener {
  private CJMMIDlet midlet;
  private Command okCommand;
  private Command cancelCommand;
  private TextField nameField;
  public Displayable previous;

  public ForumCreateForm(CJMMIDlet midlet, Displayable previous) {
    super("Bikin Forum");
    okCommand = new Command("OK", Command.OK, 1);
    cancelCommand = new Command("Batal", Command.BACK, 2);
    nameField = new TextField("Masukkan Nama:", "", 15, TextField.ANY);
    this.midlet = midlet;
    this.previous = previous;
    setCommandListener(this);
    addCommand(okCommand);
    addCommand(cancelCommand);
    nameField.setString("");
    append(nameField);
  }

  /**
   * Empties the name field so the form can be shown again without the previous name.
   */
  public final void clearName() {
    nameField.setString("");
  }

  public final void commandAction(Command cmd, Displayable disp) {
    if (cmd == okCommand) {
      String name = nameField.getString();
      if (name.length() > 0) {
        boolean hasSpace = false;
        for (int i = 0; i < name.length(); i++)
          if (name.charAt(i) == ' ') {
            hasSpace = true;
            break;
          }
        if (hasSpace) {
          midlet.showMessageAlert("Bikin Forum", AlertType.ERROR, "Nama forum tidak boleh berisi spasi.");
          return;
        }
        // The limit counts the rows currently in forumListScreen, so it depends on that list being
        // filled.
        if (midlet.forumListScreen.size() >= 20) {
          midlet.showMessageAlert("Bikin Forum", AlertType.ERROR, "Jumlah forum sudah maksimum.");
          return;
        }
        boolean nameFree = true;
        for (int i = 0; i < midlet.forumListScreen.size(); i++)
          if (midlet.forumListScreen.getString(i).startsWith(name + " (")) {
            nameFree = false;
            break;
          }
        if (!nameFree) {
          midlet.showMessageAlert("Bikin Forum", AlertType.ERROR, "Nama forum tidak boleh sama.");
          return;
        }
        Conversation conv;
        // The room the user is in is found by the prefix of currentRoom and its conversation
        // removed before the new one is added.
        if (midlet.currentRoom != null && midlet.currentRoom.length() > 0) {
          conv = midlet.chatRoomList.findByPrefix(midlet.currentRoom);
          if (conv != null) {
            midlet.chatRoomList.remove(conv);
          }
        }
        conv = new Conversation(true);
        // Named like the forum list's captions, "name (members)", which room traffic is matched by.
        conv.setName(name + " (1)");
        conv.unread = false;
        midlet.chatRoomList.add(conv);
        midlet.chatForm.showContact(conv.getName(), conv, "");
        midlet.showChatForm(midlet.onlineScreen);
        // The join request is sent only after the chat form is already on screen.
        midlet.joinRoom(name);
      } else {
        midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Nama forum tidak boleh kosong.");
      }
    } else if (cmd == cancelCommand) {
      midlet.showScreen(previous);
    }
  }
}
