/*
 * Implicit menu list of 13 captions, each paired with an icon from the image sequence "mi_sub"
 * loaded with the same count, so both arrays share one order. rebuildItems fills the list and
 * leaves out Unreg unless loginCount equals the build number. Because that can shift later rows,
 * commandAction finds the chosen item by comparing its caption with menuItems rather than by row
 * index, then hands off to the matching midlet screen or action. The Ya and Tidak branches answer
 * the Unreg confirmation form, which is opened with this list passed in.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MainMenuList extends List implements CommandListener {
  private CJMMIDlet midlet;
  private Command selectCommand;
  private Command backCommand;
  public Displayable previous;
  private String[] menuItems;
  private Image[] menuIcons;

  public MainMenuList(CJMMIDlet midlet, Displayable previous) {
    super("Menu", List.IMPLICIT);
    menuItems = new String[]{"Yang Lagi Online", "Buddy List", "Chatting", "Pencarian", "Forum",
            "Window Chat", "Diary", "Foto", "Lihat Profilku", "Bantuan", "Lain-Lain",
            "Unreg", "Logout"};
    // menuIcons[i] must belong to menuItems[i], since rebuildItems appends them side by side.
    menuIcons = CJMMIDlet.loadImageSequence("mi_sub", menuItems.length);
    selectCommand = new Command("Pilih", Command.SCREEN, 1);
    backCommand = new Command("Kembali", Command.BACK, 2);
    this.midlet = midlet;
    this.previous = null;
    setCommandListener(this);
    setSelectCommand(selectCommand);
    addCommand(selectCommand);
    addCommand(backCommand);
  }

  /**
   * Index 11 (Unreg) is listed only when loginCount equals the build number.
   */
  public final void rebuildItems() {
    // Clearing first lets rebuildItems be called repeatedly without doubling the rows.
    deleteAll();
    for (int i = 0; i < menuItems.length; i++) {
      // When index 11 is left out, Logout moves up from row 12 to row 11 on screen.
      if (i != 11 || midlet.loginCount == CJMMIDlet.buildNumber) {
        append(menuItems[i], menuIcons[i]);
      }
    }
  }

  public final void commandAction(Command cmd, Displayable disp) {
    if (cmd == List.SELECT_COMMAND || cmd == selectCommand) {
      int idx;
      // getSelectedIndex gives -1 when nothing is selected, so the range check keeps getString
      // from failing.
      if ((idx = getSelectedIndex()) >= 0 && idx < size()) {
        String item = getString(idx);
        if (item.compareTo(menuItems[0]) == 0) {
          midlet.openOnlineList();
        } else if (item.compareTo(menuItems[1]) == 0) {
          midlet.showBuddyList(this);
        } else if (item.compareTo(menuItems[2]) == 0) {
          midlet.showChatting(this);
        } else if (item.compareTo(menuItems[3]) == 0) {
          SearchResultsList res = midlet.searchResultScreen;
          // The search form is opened when the results list is empty or only holds one of the two
          // placeholder rows; the short-circuit in the next test reads row 0 only when the list is
          // not empty.
          boolean empty = res.size() > 0 ? false : true;
          if (empty || ("Tunggu sebentar...".compareTo(res.getString(0)) == 0)
                  || ("Tidak ditemukan.".compareTo(res.getString(0)) == 0))
            empty = true;
          if (empty)
            midlet.showSearchForm(this);
          else
            midlet.showSearchResults(midlet.mainMenuList);
        } else if (item.compareTo(menuItems[4]) == 0) {
          midlet.requestForum();
          midlet.showForumList(this);
        } else if (item.compareTo(menuItems[5]) == 0) {
          midlet.showChatWindows(this);
        } else if (item.compareTo(menuItems[6]) == 0) {
          midlet.showDiaryScreen(this);
        } else if (item.compareTo(menuItems[7]) == 0) {
          midlet.showPhotoScreen(this);
        } else if (item.compareTo(menuItems[8]) == 0) {
          // The profile screen is shown first and the request for the user's own profile sent
          // afterwards.
          midlet.showProfile(this, "Profilku", midlet.settings.userName);
          midlet.requestOwnProfile();
        } else if (item.compareTo(menuItems[9]) == 0) {
          midlet.showHelp();
        } else if (item.compareTo(menuItems[10]) == 0) {
          midlet.showMiscMenu(this);
        } else if (item.compareTo(menuItems[11]) == 0) {
          midlet.showYesNoForm("Unreg",
                  "Dengan memilih Unreg, kamu akan keluar dari komunitas ChatNDate dan tidak bisa chatting lagi dengan teman-teman ChatNDate yang seru. Yakin ingin Unreg?",
                  this);
        } else if (item.compareTo(menuItems[12]) == 0) {
          // Logout is sent and the connection state reset before going back to the main screen.
          midlet.sendLogout();
          midlet.resetConnection();
          midlet.openMainScreen();
        }
      }
    } else if (cmd == backCommand) {
      midlet.showScreen(previous);
    } else if (cmd.getLabel().compareTo("Ya") == 0) {
      (new Thread(new SmsSender("9554", "UNREG CHAT", null, midlet))).start();
    } else if (cmd.getLabel().compareTo("Tidak") == 0) {
      // Tidak closes the confirmation by showing this menu again.
      midlet.showScreen(this);
    }
  }
}
