/*
 * Shows one incoming message as a form with OK and view commands. The constructor calls pushScreen
 * and OK calls popScreen to go back; view marks the conversation read and opens it in the chat
 * form with the main menu as the screen to return to.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class MessageForm extends Form
  implements CommandListener
{

  private CJMMIDlet app = null;
  private String name = null;
  private Command okCommand = new Command("OK", Command.OK, 1);
  private Command viewCommand = new Command("Lihat", Command.ITEM, 2);
  private Conversation conversation = null;

  public MessageForm(CJMMIDlet app, Conversation conversation, String name, String title, String message)
  {
    super(title);
    append(message);
    setCommandListener(this);
    addCommand(okCommand);
    addCommand(viewCommand);
    this.app = app;
    this.conversation = conversation;
    this.name = name;
    // Paired with popScreen on OK; the view command leaves without popping.
    this.app.pushScreen();
  }

  public final void commandAction(Command c, Displayable d)
  {
    if (c == okCommand)
      this.app.popScreen();
    else if (c == viewCommand) {
      // Viewing marks the conversation read and saves it before the chat form opens.
      this.conversation.unread = false;
      this.app.chatForm.showContact(name, this.conversation, name);
      this.app.showChatForm(this.app.mainMenuList);
    }
  }
}
