/*
 * Lists recent diary entries parsed from a string whose entries are separated by "&". The first
 * space-separated word of each entry is taken as the author's name. Select opens that author's
 * diary and requests it. Chat reuses the author's Conversation from midlet.chatRoomList or creates
 * and registers a new one, then opens the chat form with this list as the return screen.
 * Placeholder rows are ignored by both commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class RecentDiaryMenu extends List implements CommandListener
{
  public Displayable previous;
  private CJMMIDlet midlet;

  private Command
    selectCommand = new Command("Pilih", Command.SCREEN, 1),
    chatCommand = new Command("Chat", Command.SCREEN, 2),
    closeCommand = new Command("Tutup", Command.BACK, 3);

  /* Constructor */
  public RecentDiaryMenu(CJMMIDlet midlet_, Displayable previous_)
  {
    super("Diary Terbaru", List.IMPLICIT);

    /* Initialize */
    midlet = midlet_;
    // The constructor ignores previous_; Close returns to whatever the public previous field holds
    // at that time.
    previous = null;

    /* Commands */
    setCommandListener(this);
    setSelectCommand(selectCommand);
    addCommand(selectCommand);
    addCommand(chatCommand);
    addCommand(closeCommand);
  }

  /* Load diaries */
  public final void loadDiaries(final String diaryData)
  {
    deleteAll();
    String data;
    // Trimming first means whitespace-only data also produces the "Belum ada." placeholder.
    data = diaryData.trim();
    if (data.length() == 0) {
      append("Belum ada.", null);
      return;
    }
    // For example, "budi hari ini&ani senang" becomes two rows, "budi hari ini" and "ani senang".
    DelimitedTokenizer st = new DelimitedTokenizer(data, "&");
    while (st.hasMoreTokens()) {
      // The rows use the first icon of midlet.diaryScreen.
      append(st.nextToken(), midlet.diaryScreen.icons[0]);
    }
  }

  /* Listen for user command */
  public final void commandAction(Command command, Displayable screen)
  {
    /* From diary list */
    if (command == List.SELECT_COMMAND || command == selectCommand) {
      int i = getSelectedIndex();
      if (i >= 0) {
        String nameAndDiary = getString(i);
        // Placeholder texts are not diary entries, so they are never turned into names.
        if ("Tunggu sebentar...".compareTo(nameAndDiary) == 0 ||
            "Belum ada.".compareTo(nameAndDiary) == 0) {
          return;
        }
        // Only the first word is used as the name; e.g. "budi hari ini" gives "budi".
        DelimitedTokenizer st = new DelimitedTokenizer(nameAndDiary, " ");
        String name = st.nextToken();
        name = name.trim();
        midlet.showDiary(this, "Diary " + name, name);
        midlet.requestDiary(name, 1);
      }

    /* Open chat */
    } else if (command == chatCommand) {
      int i = getSelectedIndex();
      if (i >= 0) {
        String nameAndDiary = getString(i);
        if ("Tunggu sebentar...".compareTo(nameAndDiary) == 0 ||
            "Belum ada.".compareTo(nameAndDiary) == 0) {
          return;
        }
        DelimitedTokenizer st = new DelimitedTokenizer(nameAndDiary, " ");
        String name = st.nextToken();
        name = name.trim();
        Conversation conversation = null;
        conversation = midlet.chatRoomList.findByName(name);
        if (conversation != null) {
          // A known conversation with no messages still sends requestSee2; one that already has
          // messages does not.
          if (conversation.messageCount() == 0) {
            midlet.requestSee2(name);
          }
          conversation.unread = false;
          midlet.chatForm.showContact(name, conversation, name);
          midlet.showChatForm(this);
          return;
        }
        // A new name always sends the request and registers its conversation before the chat form
        // opens.
        midlet.requestSee2(name);
        conversation = new Conversation(false);
        conversation.setName(name);
        conversation.unread = false;
        midlet.chatRoomList.add(conversation);
        midlet.chatForm.showContact(name, conversation, name);
        midlet.showChatForm(this);
      }

    /* To a menu */
    } else if (command == closeCommand) {
      midlet.showScreen(previous);
    }
  }
}
