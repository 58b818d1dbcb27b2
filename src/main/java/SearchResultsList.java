/*
 * Lists people from a search reply and opens a chat with the one selected. showResults rebuilds
 * the list from '&'-separated records, picks an icon for each from its photo, diary and sex
 * fields, and leaves out the current user's own name. Selecting a row reuses the conversation with
 * that exact name from chatRoomList or adds a new one, then shows it in the chat form. The
 * placeholder rows "Tunggu sebentar..." and "Tidak ditemukan." are ignored on selection, and
 * MainMenuList checks row 0 for the same two strings to decide whether to show this list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SearchResultsList extends List implements CommandListener {
  private CJMMIDlet midlet;
  private Command selectCommand;
  private Command closeCommand;
  private Command searchAgainCommand;
  public Displayable previous;

  public SearchResultsList(CJMMIDlet midlet, Displayable previous) {
    super("Hasil Pencarian", List.IMPLICIT);
    selectCommand = new Command("Pilih", Command.SCREEN, 1);
    searchAgainCommand = new Command("Cari Lagi", Command.SCREEN, 2);
    closeCommand = new Command("Tutup", Command.BACK, 3);
    this.midlet = midlet;
    this.previous = null;

    setCommandListener(this);
    setSelectCommand(selectCommand);
    addCommand(selectCommand);
    addCommand(searchAgainCommand);
    addCommand(closeCommand);

    // The list starts empty until showResults fills it.
    deleteAll();
  }

  /**
   * Input is records split by '&', each holding name, sex, photo flag and diary flag split by
   * '%'. Blank input shows a single "Tidak ditemukan." row.
   */
  public final void showResults(String result) {
    // Each call replaces the earlier results rather than adding to them.
    deleteAll();
    result = result.trim();
    if (result.length() == 0) {
      append("Tidak ditemukan.", null);
      return;
    }
    DelimitedTokenizer tokens = new DelimitedTokenizer(result, "&");
    while (tokens.hasMoreTokens()) {
      String item;
      if ((item = tokens.nextToken()) == null) continue;
      if (item.length() > 0) {
        DelimitedTokenizer elems = new DelimitedTokenizer(item, "%");
        // Each record needs all four fields; with fewer, such as "ana%p", a later nextToken throws
        // NoSuchElementException and leaves showResults with the rows added so far.
        if (elems.hasMoreTokens()) {
          String name = elems.nextToken();
          String sex = elems.nextToken();
          String photo = elems.nextToken();
          String diary = elems.nextToken();
          if (name.length() > 0 && sex.length() > 0) {
            // The own-name test ignores case: for user "Budi", the record "budi%p%1%0" adds no
            // row.
            if (name.toLowerCase().compareTo(midlet.settings.userName.toLowerCase()) != 0) {
              // Icon choice: a photo flag of "1" wins over a diary flag of "1", and sex "p"
              // picks the male icon, anything else the female one.
              if (photo.compareTo("1") == 0) {
                if (sex.toLowerCase().compareTo("p") == 0)
                  append(name, midlet.imageMalePhoto);
                else
                  append(name, midlet.imageFemalePhoto);
              } else if (diary.compareTo("1") == 0) {
                // For "rina%w%0%1" the photo flag is "0" and the diary flag "1", so this branch
                // runs, and since "w" is not "p" the female diary icon is used.
                if (sex.toLowerCase().compareTo("p") == 0)
                  append(name, midlet.imageMaleDiary);
                else
                  append(name, midlet.imageFemaleDiary);
              } else {
                if (sex.toLowerCase().compareTo("p") == 0)
                  append(name, midlet.imageSexMale);
                else
                  append(name, midlet.imageSexFemale);
              }
            }
          }
        }
      }
    }
  }

  public final void commandAction(Command cmd, Displayable disp) {
    if (cmd == List.SELECT_COMMAND || cmd == selectCommand) {
      int i;
      if ((i = getSelectedIndex()) < 0) return;
      String name = getString(i);
      if ("Tunggu sebentar...".compareTo(name) == 0 || "Tidak ditemukan.".compareTo(name) == 0) return;
      Conversation conv;
      // Lookup is by the exact row text, which is the person's name.
      if ((conv = midlet.chatRoomList.findByName(name)) != null) {
        // An existing conversation asks for requestSee2 only while it has no messages; a new
        // conversation always asks for it.
        if (conv.messageCount() == 0) {
          midlet.requestSee2(name);
        }
        conv.unread = false;
        midlet.chatForm.showContact(name, conv, name);
        midlet.showChatForm(this);
      } else {
        midlet.requestSee2(name);
        conv = new Conversation(false);
        conv.setName(name);
        conv.unread = false;
        midlet.chatRoomList.add(conv);
        midlet.chatForm.showContact(name, conv, name);
        midlet.showChatForm(this);
      }
    } else if (cmd == searchAgainCommand) {
      midlet.showSearchForm(this);
    } else if (cmd == closeCommand) {
      midlet.showScreen(previous);
    }
  }
}
