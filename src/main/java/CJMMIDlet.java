/*
 * Main MIDlet of a mobile chat client. It owns every screen and service, switches the display
 * between them, turns incoming server lines into screen updates and builds the outgoing text
 * commands. The constructor only shows the splash screen, and initScreens must run before almost
 * any other method, because it creates the services and screens those methods dereference. Screens
 * find their way back through return-target fields that the show methods set, or through the
 * pushScreen/popScreen stack. Incoming text is split on "|" and dispatched on its first field;
 * outgoing commands use the same "command|payload" shape. Message sounds go through the media API,
 * with a static flag that stops a second player from being created once one exists.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CJMMIDlet extends MIDlet implements PlayerListener
{
  /**
   * Defaults until initScreens replaces them with the first two dot-separated parts of the
   * MIDlet-Version property. isVersionCompatible and requestVersion read these, so any call before
   * initScreens compares against 1.0.
   */
  private static int majorVersion = 1;
  private static int minorVersion = 0;
  public static int buildNumber = 3;
  public int loginCount;
  public SplashScreen bootstrap;
  private MainMenu mainScreen;
  public MainMenuList mainMenuList;
  public ProgressCanvas progressScreen;
  private ConfirmForm triggerScreen;
  public LoginMenu loginMenu;
  public BuddyListScreen buddyListScreen;
  private PhotoMenuScreen photoScreen;
  public DiaryMenu diaryScreen;
  private MiscMenu miscMenu;
  private SettingsMenuScreen settingsMenu;
  public ChatForm chatForm;
  private ColorPickerScreen colorPickerScreen;
  public SmileySelector smileySelector;
  public MessageComposer messageComposer;
  public MessageComposer2 messageScreen;
  private DiaryTextBox diaryTextBox;
  private DraftEditBox draftEditBox;
  private ProfileForm profileForm;
  private DiaryForm diaryForm;
  private RecentDiaryMenu newDiaryScreen;
  private PhotoListScreen photoListScreen;
  public SearchResultsList searchResultScreen;
  private UpdateCheckScreen versionScreen;
  public BuddyListScreen2 onlineScreen;
  public ForumListScreen forumListScreen;
  public PhotoForm photoViewScreen;
  private CameraCanvas cameraScreen;
  private PhotoPreview photoDataScreen;
  private ProfileForm2 profileCheckScreen;
  private ProfileEditForm profileEditScreen;
  private ChatForm2 chattingScreen;
  public RegisterForm registerForm;
  private SearchForm searchForm;
  private ForumCreateForm forumCreateForm;
  public ChatWindow chatWindowScreen;
  public DraftMenu draftMenu;
  private RegisterMenu registerMenu;
  public ForumRegistry chatRoomList;
  /**
   * Every outgoing command goes through this connection. It is created in initScreens, so a send
   * method called before then throws NullPointerException.
   */
  public ServerConnection network;
  public IdleTimer idleTimer;
  /**
   * The server's trigger messages re-arm this timer through setTriggerDelay and start. destroyApp
   * stops it.
   */
  public Ticker triggerTimer;
  public Settings settings;
  /**
   * Each whisper recipient is added here, and the store is saved at logout.
   */
  public RecentStore recentNames;
  /**
   * Static and shared by all playback. loadPlayer clears it when it creates a player and refuses
   * to create another while it is false.
   */
  public static boolean soundEnabled = true;
  /**
   * Stack used by pushScreen and popScreen, with the top at the last element.
   */
  private Vector pendingScreens;
  /**
   * Screen that was current when hideCurrentScreen ran; startApp shows it again on resume.
   */
  private Displayable savedScreen;
  /**
   * Set by hideCurrentScreen, so startApp knows to restore savedScreen.
   */
  private boolean paused = false;
  /**
   * Set after the splash screen's start succeeds, so later startApp calls do not start it a second
   * time.
   */
  private boolean started = false;
  public boolean smsAllowed = false;
  public Image imageSexMale;
  public Image imageSexFemale;
  public Image imageMalePhoto;
  public Image imageMaleDiary;
  public Image imageFemalePhoto;
  public Image imageFemaleDiary;
  /**
   * User-facing text in Indonesian, shown by showHelp in an alert with no timeout.
   */
  private static String helpText = 
  "CND IM adalah sebuah aplikasi messenger berbasiskan GPRS yang terintegrasi dengan sebuah komunitas layanan SMS ChatNDate yang mana sampai saat ini telah memiliki jumlah member jutaan orang.\n\n" +
  "Dengan aplikasi ini sekarang anda bisa lebih mudah dan lebih keren dalam menggunakan layanan-layanan yang tersedia didalam ChatNDate.\n\n" +
  "Selain anda sudah tidak perlu lagi capai mengetik perintah-perintah ChatNDate. Dengan aplikasi ini anda bisa melihat secara langsung dan real time siapa saja yang sedang online.\n\n" +
  "Juga anda bisa mengirim dan menerima pesan chatting berisi teks berwarna dan icon-icon smileys seperti halnya pada aplikasi-aplikasi " +
  "messenger yang ada di PC.\n\n" +
  "Dan yang jauh lebih menarik lagi, anda bisa berkomunikasi dengan semua member ChatNDate, baik dengan member yang menggunakan layanan SMS maupun dengan member yang menggunakan layanan GPRS ini.\n\n";
  /**
   * Name of the joined room, or empty when there is none. joinRoom sets it, exitRoom clears it,
   * and sendSay addresses every message to it.
   */
  public String currentRoom = "";
  /**
   * Thirty-seven city names in alphabetical order. This file never reads them.
   */
  public String[] cityNames = { "Balikpapan", "Bandaaceh", "Bandung","Banjarmasin", "Batam", "Bekasi", "Bengkulu", "Bogor", "Cirebon", "Denpasar", "Jakarta", "Jambi", "Jember", "Kuningan", "Lampung", "Madiun", "Majalengka", "Makassar", "Malang", "Manado", "Mataram", "Medan", "Mojokerto", "Padang", "Palembang", "PekanBaru", "Pematang", "Pontianak", "Purwokerto", "Samarinda", "Semarang", "Solo", "Surabaya", "Tanjungkarang", "Tegal", "Ujungpandang", "Yogyakarta" };
  
  public int[] colorPalette = { 0,16711680,32768,8421376,255,8388736,32896,16744448,16711808 };
  
  /**
   * Only the splash screen exists after construction; every other screen and service is built
   * later by initScreens.
   */
  public CJMMIDlet() {
    this.bootstrap = new SplashScreen(this);
    showScreen(this.bootstrap);
  }
  
  public final void resetTriggers() {
    this.triggerTimer.reset();
  }
  
  /**
   * Only changes the interval. The timer runs once start is called, which the trigger handler does
   * right after this when no screen is needed.
   */
  public final void setTriggerDelay(long interval)
  {
    this.triggerTimer.setInterval(interval);
  }
  
  /**
   * Returns false when the required version is newer than this build, and true otherwise; a
   * missing part counts as 0. With the build at 1.0, "1.2" has an equal major and a higher minor
   * and gives false, while "0.9" and "1" give true. A non-numeric part makes Integer.valueOf throw
   * NumberFormatException, which propagates to the caller.
   */
  public static boolean isVersionCompatible(String version) {
    DelimitedTokenizer tokenizer = new DelimitedTokenizer(version, ".");
    int major = 0;
    int minor = 0;
    if (tokenizer.hasMoreTokens()) {
      major = Integer.valueOf(tokenizer.nextToken()).intValue();
    }
    if (tokenizer.hasMoreTokens()) {
      minor = Integer.valueOf(tokenizer.nextToken()).intValue();
    }
    if (major > majorVersion) {
      return false;
    }
    if ((major == majorVersion) && (minor > minorVersion)) {
      return false;
    }
    return true;
  }
  
  /**
   * Loads the gender icons, reads the build version, then creates the services and every screen.
   * Icons that fail to load stay null, because loadImage only logs the failure.
   */
  public final void initScreens() {
    this.pendingScreens = new Vector();
    this.pendingScreens.removeAllElements();
    this.imageSexMale = loadImage("sex_p");
    this.imageSexFemale = loadImage("sex_w");
    this.imageMalePhoto = loadImage("sex_p_photo");
    this.imageMaleDiary = loadImage("sex_p_diary");
    this.imageFemalePhoto = loadImage("sex_w_photo");
    this.imageFemaleDiary = loadImage("sex_w_diary");
    String version = getAppProperty("MIDlet-Version");
    DelimitedTokenizer tokenizer = new DelimitedTokenizer(version, ".");
    // Takes the first two dot-separated parts of the MIDlet-Version property as major and minor.
    // For "1.3", majorVersion becomes 1 and minorVersion 3.
    majorVersion = Integer.parseInt(tokenizer.nextToken());
    minorVersion = Integer.parseInt(tokenizer.nextToken());
    
    // Services are built before the screens because the screen constructors receive this MIDlet
    // and may read them. The second argument of each screen is its back target, so a screen must
    // be created after the one it points to. For example, chatForm must exist before
    // messageComposer.
    this.settings = new Settings();
    this.network = new ServerConnection(this);
    this.idleTimer = new IdleTimer(this);
    this.triggerTimer = new Ticker(this);
    this.recentNames = new RecentStore();
    this.smileySelector = new SmileySelector(this);
    this.mainScreen = new MainMenu(this, null);
    this.mainMenuList = new MainMenuList(this, null);
    this.progressScreen = new ProgressCanvas(this, this.mainScreen);
    this.settingsMenu = new SettingsMenuScreen(this, this.mainScreen);
    this.miscMenu = new MiscMenu(this, this.mainScreen);
    this.loginMenu = new LoginMenu(this, this.mainScreen);
    this.triggerScreen = new ConfirmForm(this, this.mainMenuList);
    this.buddyListScreen = new BuddyListScreen(this, this.mainScreen);
    this.photoScreen = new PhotoMenuScreen(this, this.mainScreen);
    this.diaryScreen = new DiaryMenu(this, this.mainScreen);
    this.onlineScreen = new BuddyListScreen2(this, this.mainScreen);
    this.forumListScreen = new ForumListScreen(this, this.onlineScreen);
    this.registerForm = new RegisterForm(this, this.mainScreen);
    this.searchForm = new SearchForm(this, this.mainScreen);
    this.forumCreateForm = new ForumCreateForm(this, this.onlineScreen);
    this.chattingScreen = new ChatForm2(this, this.mainMenuList);
    this.chatWindowScreen = new ChatWindow(this, this.onlineScreen);
    this.registerMenu = new RegisterMenu(this, null);
    this.chatForm = new ChatForm(this, this.onlineScreen);
    this.messageComposer = new MessageComposer(this, this.chatForm);
    this.colorPickerScreen = new ColorPickerScreen(this, this.messageComposer);
    this.messageScreen = new MessageComposer2(this, this.messageComposer);
    this.diaryTextBox = new DiaryTextBox(this, null);
    this.draftEditBox = new DraftEditBox(this, null);
    this.versionScreen = new UpdateCheckScreen(this, null);
    this.profileForm = new ProfileForm(this, null);
    this.diaryForm = new DiaryForm(this, null);
    this.newDiaryScreen = new RecentDiaryMenu(this, null);
    this.photoListScreen = new PhotoListScreen(this, null);
    this.searchResultScreen = new SearchResultsList(this, null);
    this.photoViewScreen = new PhotoForm(this, null);
    this.cameraScreen = new CameraCanvas(this, null);
    this.photoDataScreen = new PhotoPreview(this, this.cameraScreen);
    this.profileCheckScreen = new ProfileForm2(this, null);
    this.profileEditScreen = new ProfileEditForm(this, this.profileForm);
    this.draftMenu = new DraftMenu(this, null);
    // Holds the open conversations that showNextChat and showPreviousChat cycle through; quitApp
    // clears it.
    this.chatRoomList = new ForumRegistry();
  }
  

  /**
   * Called both at first launch and on resume. On resume after hideCurrentScreen, the saved screen
   * is shown again before the started check returns early. Any exception from the splash start
   * becomes MIDletStateChangeException, which refuses the state change.
   */
  protected void startApp() throws MIDletStateChangeException
  {
    if (this.paused) {
      showScreen(this.savedScreen);
    }
    if (this.started) {
      return;
    }
    try {
      this.bootstrap.start();
      this.started = true;
    } catch (SecurityException securityError) {
      securityError.printStackTrace();
      System.out.println("Exception during startApp()");
      throw new MIDletStateChangeException("Failed to startup!");
    } catch (Exception error) {
      error.printStackTrace();
      System.out.println("Exception during startApp()");
      throw new MIDletStateChangeException("Failed to startup!");
    }
  }
  

  public final void showScreen(Displayable screen)
  {
    Display.getDisplay(this).setCurrent(screen);
  }
  

  public final Displayable currentScreen()
  {
    return Display.getDisplay(this).getCurrent();
  }
  

  /**
   * Records the screen now on display without changing it. The caller then shows the next screen,
   * and popScreen later returns to this one.
   */
  public final void pushScreen()
  {
    Displayable currentScreen = Display.getDisplay(this).getCurrent();
    this.pendingScreens.addElement(currentScreen);
  }
  

  /**
   * Shows the most recently pushed screen, or mainMenuList when the stack is empty. removeElement
   * drops the first equal entry, so when the same screen was pushed twice, the earlier copy is
   * removed and the last one stays.
   */
  public final void popScreen()
  {
    int size = this.pendingScreens.size();
    if (size > 0) {
      Displayable screen = (Displayable)this.pendingScreens.elementAt(size - 1);
      this.pendingScreens.removeElement(screen);
      showScreen(screen);
    }
    else {
      showScreen(this.mainMenuList);
    }
  }
  
  /**
   * Nothing is released or saved on pause. Only hideCurrentScreen records the screen to restore.
   */
  public void pauseApp()
  {
  }
  
  /**
   * idleTimer and triggerTimer are made in initScreens. If destruction happens before that, these
   * calls throw NullPointerException.
   */
  public void destroyApp(boolean unconditional)
  {
    this.idleTimer.stop();
    this.triggerTimer.stop();
  }
  


  /**
   * Records the current screen, then passes null to Display.setCurrent, which in MIDP asks the
   * platform to move the MIDlet to the background. startApp uses savedScreen and paused to come
   * back.
   */
  public final void hideCurrentScreen()
  {
    this.savedScreen = Display.getDisplay(this).getCurrent();
    showScreen(null);
    this.paused = true;
  }
  
  /**
   * Clears the conversations, stops both timers through destroyApp, and then reports the destroyed
   * state. After notifyDestroyed the platform does not call destroyApp again, so the timers have
   * to be stopped here first.
   */
  public final void quitApp()
  {
    this.chatRoomList.clear();
    destroyApp(true);
    notifyDestroyed();
  }
  

  public final void showHelp()
  {
    showMessageAlert("Bantuan", AlertType.INFO, helpText);
  }
  

  /**
   * Reads MIDlet-Version from the descriptor at the time of the call, so it shows the full version
   * string and not only the major and minor values stored above.
   */
  public final void showAbout()
  {
    showMessageAlert("Tentang", AlertType.INFO, "CND IM\nVersi " + getAppProperty("MIDlet-Version") + "\nHak cipta \u00a9 2008 Sample Works");
  }
  

  /**
   * A null replyTo keeps the chat form's previous back target. showNextChat and showPreviousChat
   * rely on this so that cycling does not change where Back leads.
   */
  public final void showChatForm(Displayable replyTo)
  {
    if (replyTo != null) {
      this.chatForm.backScreen = replyTo;
    }
    showScreen(this.chatForm);
  }
  

  /**
   * Cycles forward through open conversations and wraps from the last to the first. It does
   * nothing with fewer than two. If current is not in the list, indexOf presumably gives -1, so
   * the first entry is shown. A conversation with no messages that is not a room triggers a
   * see2_ex request so that it gets filled.
   */
  public final void showNextChat(Conversation current)
  {
    if (this.chatRoomList.size() < 2) {
      return;
    }
    int index = this.chatRoomList.indexOf(current);
    index++;
    if (index >= this.chatRoomList.size()) {
      index = 0;
    }
    Conversation next = this.chatRoomList.getAt(index);
    if ((next.messageCount() == 0) && (!next.isRoom())) {
      requestSee2(next.getName());
    }
    next.unread = false;
    this.chatForm.showContact(next.getName(), next, next.getName());
    showChatForm(null);
  }
  

  /**
   * Mirror of showNextChat, wrapping from the first conversation to the last. With three
   * conversations and current at index 0, the index becomes -1 and wraps to 2. A conversation that
   * is not in the list gives -2, which also lands on the last entry.
   */
  public final void showPreviousChat(Conversation current)
  {
    if (this.chatRoomList.size() < 2) {
      return;
    }
    int index = this.chatRoomList.indexOf(current);
    index--;
    if (index <= -1) {
      index = this.chatRoomList.size() - 1;
    }
    Conversation next = this.chatRoomList.getAt(index);
    if ((next.messageCount() == 0) && (!next.isRoom())) {
      requestSee2(next.getName());
    }
    next.unread = false;
    this.chatForm.showContact(next.getName(), next, next.getName());
    showChatForm(null);
  }
  

  /**
   * Unlike most show methods here, returnScreen is assigned even when replyTo is null.
   */
  public final void showMessageBox(Displayable replyTo, boolean isRoom, boolean viaGprs, String recipient, String text)
  {
    this.messageScreen.prepare(isRoom, viaGprs, recipient, text);
    this.messageScreen.returnScreen = replyTo;
    showScreen(this.messageScreen);
  }
  

  /**
   * The previous field is always overwritten, null included.
   */
  public final void showDiaryTextBox(Displayable replyTo, String text)
  {
    this.diaryTextBox.setString(text);
    this.diaryTextBox.previous = replyTo;
    showScreen(this.diaryTextBox);
  }
  

  public final void showDraftEditor(Displayable replyTo, String text)
  {
    this.draftEditBox.setString(text);
    this.draftEditBox.returnScreen = replyTo;
    showScreen(this.draftEditBox);
  }
  

  /**
   * The loading state is set before the screen appears, so the user never sees the last profile's
   * data. The "profil3_ex" reply later fills the screen through showProfile.
   */
  public final void showProfileCheck(Displayable returnTo, String title, String name)
  {
    this.profileCheckScreen.showLoading(title, name);
    if (returnTo != null) {
      this.profileCheckScreen.returnTo = returnTo;
    }
    showScreen(this.profileCheckScreen);
  }
  

  /**
   * Starts loading before the form is shown. The server's "photo" reply is passed to this same
   * form's loadImage.
   */
  public final void showPhoto(Displayable backTo, String title, String name)
  {
    this.photoViewScreen.startLoading(title, name);
    if (backTo != null) {
      this.photoViewScreen.backScreen = backTo;
    }
    showScreen(this.photoViewScreen);
  }
  

  /**
   * The video is set up before the canvas becomes current, and the preview starts only after the
   * canvas is on display.
   */
  public final void showCamera(Displayable returnTo)
  {
    this.cameraScreen.previousScreen = returnTo;
    this.cameraScreen.setupVideo();
    showScreen(this.cameraScreen);
    this.cameraScreen.startPreview();
  }
  

  /**
   * The return target is set before the photo bytes are handed over, and both happen before the
   * preview is shown.
   */
  public final void showPhotoData(byte[] photoBytes, Displayable returnTo)
  {
    this.photoDataScreen.returnTo = returnTo;
    this.photoDataScreen.setPhoto(photoBytes);
    showScreen(this.photoDataScreen);
  }
  

  /**
   * Prepares the form for the named user. Its fields are filled when a "profil_ex" line arrives.
   */
  public final void showProfile(Displayable returnTo, String title, String name)
  {
    this.profileForm.showProfile(title, name);
    if (returnTo != null) {
      this.profileForm.backScreen = returnTo;
    }
    showScreen(this.profileForm);
  }
  

  /**
   * The server's "diary" reply is parsed into this same form.
   */
  public final void showDiary(Displayable returnTo, String title, String name)
  {
    this.diaryForm.showDiary(title, name);
    if (returnTo != null) {
      this.diaryForm.backScreen = returnTo;
    }
    showScreen(this.diaryForm);
  }
  

  /**
   * Clears the list and shows a single placeholder row. The rows stay like that until a "newdiary"
   * line reaches loadDiaries.
   */
  public final void showNewDiaries(Displayable returnTo, String title)
  {
    this.newDiaryScreen.setTitle(title);
    if (this.newDiaryScreen.size() > 0) {
      this.newDiaryScreen.deleteAll();
    }
    this.newDiaryScreen.append("Tunggu sebentar...", null);
    if (returnTo != null) {
      this.newDiaryScreen.previous = returnTo;
    }
    showScreen(this.newDiaryScreen);
  }
  

  /**
   * Clears the entries vector together with the visible rows, so list positions and entries start
   * again from empty. The next "topphoto" or "newphoto" reply refills both.
   */
  public final void showPhotoList(Displayable returnTo, String title)
  {
    this.photoListScreen.setTitle(title);
    if (this.photoListScreen.size() > 0) {
      this.photoListScreen.deleteAll();
    }
    this.photoListScreen.append("Tunggu sebentar...", null);
    this.photoListScreen.entries.removeAllElements();
    if (returnTo != null) {
      this.photoListScreen.returnScreen = returnTo;
    }
    showScreen(this.photoListScreen);
  }
  

  /**
   * Does not clear earlier results. The list changes only when a "searchresult" line arrives.
   */
  public final void showSearchResults(Displayable returnTo)
  {
    if (returnTo != null) {
      this.searchResultScreen.previous = returnTo;
    }
    showScreen(this.searchResultScreen);
  }
  

  /**
   * Shows the checking state. The "ver" reply is passed to showVersionResult on this same screen.
   */
  public final void showVersionCheck(Displayable returnTo, String title)
  {
    this.versionScreen.showChecking(title);
    this.versionScreen.previous = returnTo;
    showScreen(this.versionScreen);
  }
  

  public final void showSettingsMenu(Displayable backTo)
  {
    this.settingsMenu.returnScreen = backTo;
    showScreen(this.settingsMenu);
  }
  

  /**
   * No return target is set here; the edit form goes back to profileForm, which initScreens gave
   * it.
   */
  public final void showProfileEdit(char mode, String title, String value)
  {
    this.profileEditScreen.setMode(mode, title, value);
    showScreen(this.profileEditScreen);
  }
  

  /**
   * Rebuilds the menu before each display so that it reflects the current state.
   */
  public final void openMainScreen()
  {
    this.mainScreen.rebuild();
    showScreen(this.mainScreen);
  }
  

  /**
   * Shown before its thread starts: the thread routes away from it, and a connection that fails
   * at once must not leave the progress screen up after it.
   */
  public final void openProgressScreen()
  {
    // Ordered so the progress screen is current before its thread starts.
    showScreen(this.progressScreen);
    this.progressScreen.start();
  }
  

  /**
   * Items are refreshed and previous is overwritten, null included, before the menu is shown.
   */
  public final void showMiscMenu(Displayable returnTo)
  {
    this.miscMenu.refreshItems();
    this.miscMenu.previous = returnTo;
    showScreen(this.miscMenu);
  }
  

  /**
   * Used only by the trigger handler in handleServerMessage. The return target keeps its earlier
   * value when returnTo is null.
   */
  private void showTrigger(Displayable returnTo, int type, String caption, int action, String data)
  {
    if (returnTo != null) {
      this.triggerScreen.returnTo = returnTo;
    }
    this.triggerScreen.setup(type, caption, action, data);
    showScreen(this.triggerScreen);
  }
  

  public final void showLoginMenu(Displayable returnTo)
  {
    if (returnTo != null) {
      this.loginMenu.previous = returnTo;
    }
    this.loginMenu.refreshItems();
    showScreen(this.loginMenu);
  }
  

  public final void showBuddyList(Displayable returnTo)
  {
    if (returnTo != null) {
      this.buddyListScreen.returnScreen = returnTo;
    }
    showScreen(this.buddyListScreen);
  }
  

  public final void showPhotoScreen(Displayable returnTo)
  {
    if (returnTo != null) {
      this.photoScreen.returnScreen = returnTo;
    }
    showScreen(this.photoScreen);
  }
  

  public final void showDiaryScreen(Displayable returnTo)
  {
    if (returnTo != null) {
      this.diaryScreen.previous = returnTo;
    }
    showScreen(this.diaryScreen);
  }
  

  /**
   * popScreen also falls back to this list when its stack is empty.
   */
  public final void showMainMenuList(Displayable backTo)
  {
    this.mainMenuList.previous = backTo;
    this.mainMenuList.rebuildItems();
    showScreen(this.mainMenuList);
  }
  

  public final void showForumList(Displayable returnTo)
  {
    this.forumListScreen.returnTo = returnTo;
    showScreen(this.forumListScreen);
  }
  

  /**
   * Clears the fields so that a new registration never shows values left from an earlier attempt.
   */
  public final void showRegisterForm(Displayable returnTo)
  {
    this.registerForm.previousScreen = returnTo;
    this.registerForm.resetFields();
    showScreen(this.registerForm);
  }
  

  public final void showSearchForm(Displayable returnTo)
  {
    this.searchForm.returnScreen = returnTo;
    showScreen(this.searchForm);
  }
  

  /**
   * Clears the name field each time the form opens.
   */
  public final void showForumCreate(Displayable returnTo)
  {
    this.forumCreateForm.previous = returnTo;
    this.forumCreateForm.clearName();
    showScreen(this.forumCreateForm);
  }
  

  public final void showChatting(Displayable returnTo)
  {
    this.chattingScreen.previous = returnTo;
    this.chattingScreen.refreshNames();
    showScreen(this.chattingScreen);
  }
  

  public final void showChatWindows(Displayable returnTo)
  {
    this.chatWindowScreen.previousScreen = returnTo;
    this.chatWindowScreen.refreshMessages();
    showScreen(this.chatWindowScreen);
  }
  

  public final void showDraftMenu(Displayable returnTo)
  {
    this.draftMenu.previous = returnTo;
    this.draftMenu.refreshDrafts();
    showScreen(this.draftMenu);
  }
  

  /**
   * Keeps the screen's existing back target. This screen also receives "online" and "whisper"
   * updates while it is not on display.
   */
  public final void openOnlineList()
  {
    showScreen(this.onlineScreen);
  }
  

  public final void showRegisterMenu(Displayable returnTo)
  {
    this.registerMenu.previous = returnTo;
    showScreen(this.registerMenu);
  }
  

  /**
   * No return target is set here; the composer goes back to chatForm, which initScreens gave it.
   */
  public final void showMessageComposer(String recipient, String text, boolean isRoom, boolean viaGprs)
  {
    this.messageComposer.open(recipient, text, isRoom, viaGprs);
    showScreen(this.messageComposer);
  }
  

  /**
   * Resets the title on every open, since the screen is shared.
   */
  public final void showColorChooser(Displayable returnTo)
  {
    this.colorPickerScreen.returnScreen = returnTo;
    this.colorPickerScreen.setTitle("Ubah Warna");
    showScreen(this.colorPickerScreen);
  }
  

  /**
   * Splits a server line on "|". The first field is the command and the second is its content, or
   * "" when the line has only one field. An empty line is ignored, an unknown command does
   * nothing, and any exception outside the trigger branch is printed and dropped, so one bad line
   * never stops later ones. For example, "forum|x" sends "x" to loadForums.
   */
  public final void handleServerMessage(String raw)
  {
    if (raw.length() == 0) {
      return;
    }
    try
    {
      DelimitedTokenizer envelope = new DelimitedTokenizer(raw, "|");
      

      String text = "";
      String content = "";
      String command = envelope.nextToken();
      if (envelope.hasMoreTokens()) {
        content = envelope.nextToken();
      }
      if (command.compareTo("online") == 0) {
        this.onlineScreen.refreshList(content);
        return;

      }

      // Plays the configured sound. It vibrates for 3000 ms when settings.vibrate is set.
      // Content is the sender; the fields after it are the text, the receiver and an optional GPRS
      // flag. Only a literal "0" clears the flag, and a missing flag leaves it true.
      if (command.compareTo("whisper") == 0) {
        playSoundEffect();
        int vibrateDuration = 3000;
        if (this.settings.vibrate) {
          Display.getDisplay(this).vibrate(vibrateDuration);
        }
        // For a whisper, the content field holds the sender's name.
        String sender = content;
        String receiver = "";
        boolean viaGprs = true;
        if (envelope.hasMoreTokens()) {
          text = envelope.nextToken();
        }
        if (envelope.hasMoreTokens()) {
          receiver = envelope.nextToken();
        }
        // With "whisper|ann|hi|bob|0" the flag becomes false, while "whisper|ann|hi|bob" keeps it
        // true.
        if ((envelope.hasMoreTokens()) && 
          ("0".compareTo(envelope.nextToken().toLowerCase()) == 0)) {
          viaGprs = false;
        }
        this.onlineScreen.receiveMessage(text, sender, receiver, viaGprs);
        return;

      }

      if (command.compareTo("forum") == 0) {
        this.forumListScreen.loadForums(content);
        return;

      }

      // Unlike whisper, this branch reads the message and the room without checking hasMoreTokens,
      // so a short line ends in the outer catch.
      if (command.compareTo("say") == 0) {
        String message = envelope.nextToken();
        String room = envelope.nextToken();
        this.forumListScreen.addRoomMessage(content, message, room);
        return;

      }

      if (command.compareTo("profil_ex") == 0) {
        this.profileForm.fillFields(content);
        return;

      }

      if (command.compareTo("photo") == 0) {
        this.photoViewScreen.loadImage(content);
        return;

      }

      if (command.compareTo("diary") == 0) {
        this.diaryForm.parseDiary(content);
        return;

      }

      // This branch has its own catch. A bad number in the payload is dropped silently, and no
      // trace is printed.
      if (command.compareTo("trigger") == 0) {
        try {
          // Content that is empty or only whitespace does nothing.
          String trimmed = content.trim();
          if (trimmed.length() > 0) {
            // Payload fields: delay&type&caption&action&data
            DelimitedTokenizer triggerTokenizer = new DelimitedTokenizer(trimmed, "&");
            // Default re-arm interval of 600000 ms, which is 10 minutes, used when the delay field
            // is absent. The parsed value is in the same unit that setTriggerDelay takes.
            long delay = 600000L;
            int type = 0;
            String caption = "";
            int action = 0;
            String data = "";
            if (triggerTokenizer.hasMoreTokens()) {
              // Parsed as an int and widened to long.
              delay = Integer.parseInt(triggerTokenizer.nextToken());
            }
            if (triggerTokenizer.hasMoreTokens()) {
              type = Integer.parseInt(triggerTokenizer.nextToken());
            }
            if (triggerTokenizer.hasMoreTokens()) {
              caption = triggerTokenizer.nextToken();
            }
            if (triggerTokenizer.hasMoreTokens()) {
              action = Integer.parseInt(triggerTokenizer.nextToken());
            }
            if (triggerTokenizer.hasMoreTokens()) {
              data = triggerTokenizer.nextToken();
            }
            // Action 5 carries a required version before the first "%" in the data. If this build
            // satisfies it, the timer runs silently; otherwise the trigger screen shows. Action 0
            // always just runs the timer, and every other action shows the screen. The delay is
            // applied in all cases.
            if (action == 5) {
              DelimitedTokenizer versionTokenizer = new DelimitedTokenizer(data, "%");
              String requiredVersion = versionTokenizer.nextToken();
              setTriggerDelay(delay);
              if (isVersionCompatible(requiredVersion)) {
                this.triggerTimer.start();
              }
              else {
                // The screen on display is passed as the return target, so the trigger screen goes
                // back to wherever the user was.
                showTrigger(Display.getDisplay(this).getCurrent(), type, caption, action, data);
              }
              
            }
            else
            {
              setTriggerDelay(delay);
              if (action == 0) {
                this.triggerTimer.start();
              }
              else {
                showTrigger(Display.getDisplay(this).getCurrent(), type, caption, action, data);
              }
            }
          }
        }
        catch (Exception error) {}
      }
      else {
        if (command.compareTo("newdiary") == 0) {
          this.newDiaryScreen.loadDiaries(content);
          return;

        }

        // The "topphoto" and "newphoto" replies both fill the same list, which showPhotoList
        // cleared beforehand.
        if (command.compareTo("topphoto") == 0) {
          this.photoListScreen.populate(content);
          return;

        }

        if (command.compareTo("newphoto") == 0) {
          this.photoListScreen.populate(content);
          return;

        }

        if (command.compareTo("searchresult") == 0) {
          this.searchResultScreen.showResults(content);
          return;

        }

        // This reply goes to the chat form and not to a profile screen.
        if (command.compareTo("profil2_ex") == 0) {
          this.chatForm.parseLine(content);
          return;

        }

        if (command.compareTo("profil3_ex") == 0) {
          this.profileCheckScreen.showProfile(content);
          return;

        }

        if (command.compareTo("ver") == 0) {
          this.versionScreen.showVersionResult(content);
          return;
        }
        
        // Each known status code shows one fixed alert. Codes ending in "_fail" show an error
        // alert and codes ending in "_ok" show an information alert. Any other code does nothing.
        if (command.compareTo("system") == 0) {
          if (content.compareTo("chattosms_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal kirim pesan ke SMS user.");
          }
          else if (content.compareTo("setpwd_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal mengubah password.");
          }
          else if (content.compareTo("setsex_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal mengubah Kelamin.");
          }
          else if (content.compareTo("setage_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal mengubah umur.");
          }
          else if (content.compareTo("setcity_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal mengubah kota.");
          }
          else if (content.compareTo("setdiary_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal kirim diary.");
          }
          else if (content.compareTo("setphoto_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal kirim foto.");
          }
          else if (content.compareTo("cjm_fail") == 0) {
            showMessageAlert("Error", AlertType.ERROR, "Gagal kirim pesan untuk update aplikasi.");
          }
          else if (content.compareTo("setpwd_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Password berhasil diubah.");
          }
          else if (content.compareTo("setage_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Umur berhasil diubah.");
          }
          else if (content.compareTo("setsex_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Kelamin berhasil diubah.");
          }
          else if (content.compareTo("setcity_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Kota berhasil diubah.");
          }
          else if (content.compareTo("setdiary_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Diary berhasil dikirim.");
          }
          else if (content.compareTo("setphoto_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Foto kamu sudah disimpan dan akan kami review maks 24 jam. Foto yg memuat pornografi, SARA akan di sensor oleh ChatNDate.");
          }
          else if (content.compareTo("cjm_ok") == 0) {
            showMessageAlert("CND IM", AlertType.INFO, "Permintaan download aplikasi berhasil. Url aplikasi tersebut akan dikirim lewat SMS segera.");
          }
        }
      }
    } catch (Exception error) {
      error.printStackTrace();
    }
  }
  

  /**
   * Host and port always come from settings; the register flag is passed on unchanged.
   */
  public final void connect(boolean register)
  {
    this.network.connect(this.settings.host, this.settings.port, register);
  }
  

  public final void resetConnection()
  {
    this.network.resetState();
  }
  

  /**
   * Commands that take no argument still send a single space after the "|", so the separator is
   * always followed by a field.
   */
  public final void requestRegId()
  {
    this.network.sendText("getregid| ");
  }
  

  /**
   * Sends the name and password from settings as "login|name&password".
   */
  public final void sendLogin()
  {
    this.network.sendText("login|" + this.settings.userName + "&" + this.settings.password);
  }
  

  /**
   * Recent names are saved and the room is left, with its own "exit" command, before "logout" is
   * sent.
   */
  public final void sendLogout()
  {
    this.recentNames.save();
    exitRoom();
    this.network.sendText("logout|" + this.settings.userName);
  }
  

  /**
   * Adds the user's own line to the room view before sending, with the same room name that goes
   * into the command.
   */
  public final void sendSay(String message)
  {
    this.forumListScreen.addRoomMessage(this.settings.userName, message, this.currentRoom);
    this.network.sendText("say|" + message + "|" + this.currentRoom);
  }
  

  /**
   * Records the recipient, shows the message locally as sent by this user, and then sends it with
   * a trailing "1". That is the same field position an incoming whisper uses for its flag.
   */
  public final void sendWhisper(String text, String recipient)
  {
    this.recentNames.addRecent(recipient);
    this.onlineScreen.receiveMessageDefault(text, this.settings.userName, recipient);
    this.network.sendText("whisper|" + text + "|" + recipient + "|" + "1");
  }
  

  /**
   * An empty name is ignored. Otherwise the current room is left first, so at most one room is
   * joined through this method at a time.
   */
  public final void joinRoom(String roomName)
  {
    if (roomName.length() > 0) {
      exitRoom();
      this.network.sendText("join|" + roomName);
      this.currentRoom = roomName;
    }
  }
  

  /**
   * Does nothing when no room is joined. The name is cleared after sending, so a second call sends
   * nothing.
   */
  public final void exitRoom()
  {
    if ((this.currentRoom != null) && (this.currentRoom.length() > 0)) {
      this.network.sendText("exit|" + this.currentRoom);
      this.currentRoom = "";
    }
  }
  

  public final void requestCjm()
  {
    this.network.sendText("cjm| ");
  }
  

  public final void requestPhoto()
  {
    requestPhotoOf(this.settings.userName);
  }
  

  public final void requestPhotoOf(String name)
  {
    this.network.sendText("getphoto|" + name);
  }
  

  public final void requestTopPhotos()
  {
    this.network.sendText("gettopphoto| ");
  }
  

  public final void requestNewPhotos()
  {
    this.network.sendText("getnewphoto| ");
  }
  

  /**
   * The page number goes after "&", as in "getdiary|name&2".
   */
  public final void requestDiary(String name, int page)
  {
    this.network.sendText("getdiary|" + name + "&" + page);
  }
  

  public final void requestTrigger(int triggerId)
  {
    this.network.sendText("gettrigger|" + triggerId);
  }
  

  public final void requestNewDiary()
  {
    this.network.sendText("getnewdiary| ");
  }
  

  /**
   * The four values are joined with "%", as in "search|g%18%Bandung%i".
   */
  public final void sendSearch(String gender, String minAge, String city, String info)
  {
    this.network.sendText("search|" + gender + "%" + minAge + "%" + city + "%" + info);
  }
  

  public final void requestOwnProfile()
  {
    requestProfile(this.settings.userName);
  }
  

  public final void requestProfile(String name)
  {
    this.network.sendText("see_ex|" + name);
  }
  

  /**
   * showNextChat and showPreviousChat send this for a conversation that has no messages yet.
   */
  public final void requestSee2(String name)
  {
    this.network.sendText("see2_ex|" + name);
  }
  

  public final void requestSee3(String name)
  {
    this.network.sendText("see3_ex|" + name);
  }
  

  public final void sendSetPassword(String password)
  {
    this.network.sendText("setpwd|" + password);
  }
  

  public final void sendSetSex(String gender)
  {
    this.network.sendText("setsex|" + gender);
  }
  

  public final void sendSetAge(String age)
  {
    this.network.sendText("setage|" + age);
  }
  

  public final void sendSetCity(String city)
  {
    this.network.sendText("setcity|" + city);
  }
  

  public final void requestOnline()
  {
    this.network.sendText("getonline|all");
  }
  

  public final void requestForum()
  {
    this.network.sendText("getforum|all");
  }
  

  /**
   * Built from the values parsed in initScreens, for example "getver|1.3".
   */
  public final void requestVersion()
  {
    String versionString = majorVersion + "." + minorVersion;
    this.network.sendText("getver|" + versionString);
  }
  

  public final void sendDiary(String diaryText)
  {
    this.network.sendText("setdiary|" + diaryText);
  }
  

  public final void sendBytes(byte[] data)
  {
    this.network.sendBytes(data);
  }
  

  /**
   * Goes through the raw byte path and not sendText.
   */
  public final void sendPing()
  {
    this.network.sendBytes("ping".getBytes());
  }
  

  /**
   * Stops at the first missing frame. With frameCount 3 and "/name_1.png" absent, index 0 holds an
   * image and indexes 1 and 2 stay null. A frameCount below zero makes the array creation throw.
   */
  public static Image[] loadImageSequence(String baseName, int frameCount)
  {
    Image[] images = new Image[frameCount];
    try
    {
      for (int i = 0; i < frameCount; i++) {
        images[i] = Image.createImage("/" + baseName + "_" + i + ".png");
      }
    } catch (IOException error) {
      System.out.println("Image " + baseName + " could not be loaded.");
    }
    return images;
  }
  

  /**
   * Returns null instead of throwing, so callers must accept a null image.
   */
  public static Image loadImage(String name)
  {
    Image image = null;
    try {
      image = Image.createImage("/" + name + ".png");
    } catch (IOException error) {
      System.out.println("Image " + name + " could not be loaded.");
    }
    return image;
  }
  

  /**
   * Draws the part of the image that starts offsetY pixels down, clipped to the given box, then
   * resets the clip to the full canvas.
   */
  public static void drawClipped(Canvas canvas, Graphics graphics, int x, int y, int width, int height, Image image, int unusedArg, int offsetY)
  {
    graphics.setClip(x, y, width, height);
    // With y 50 and offsetY 20, the image top is drawn at row 30, so image row 20 appears at row
    // 50, the top of the clip box.
    graphics.drawImage(image, x, y - offsetY, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
  }
  

  /**
   * The alert stays until the user dismisses it.
   */
  public final void showMessageAlert(String title, AlertType alertType, String text)
  {
    Alert alert = new Alert(title, text, null, alertType);
    alert.setTimeout(Alert.FOREVER);
    showScreen(alert);
  }
  

  /**
   * In MIDP, setting a listener replaces the alert's default dismiss handling, so this listener
   * must change the screen itself.
   */
  public final void showListenedAlert(String title, AlertType alertType, String text, CommandListener listener)
  {
    Alert alert = new Alert(title, text, null, alertType);
    alert.setTimeout(Alert.FOREVER);
    alert.setCommandListener(listener);
    showScreen(alert);
  }
  

  /**
   * Both commands are of type Command.SCREEN. The listener tells them apart by label or
   * object, and priority 1 puts "Ya" first.
   */
  public final void showYesNoForm(String title, String text, CommandListener listener)
  {
    Form form = new Form(title);
    form.setCommandListener(listener);
    form.append(text);
    form.addCommand(new Command("Ya", Command.SCREEN, 1));
    form.addCommand(new Command("Tidak", Command.SCREEN, 2));
    showScreen(form);
  }
  

  /**
   * A new form is built for each notification rather than reused.
   */
  public final void showNotification(Conversation roomToOpen, String sender, String line1, AlertType alertType, String line2)
  {
    MessageForm notificationScreen = new MessageForm(this, roomToOpen, sender, line1, line2);
    showScreen(notificationScreen);
  }
  

  /**
   * A soundType of 1 plays a tone, 2 plays the MIDI resource and 3 plays the WAV resource; any
   * other value is silent. settings.refreshInterval is passed as the volume in every case. All
   * errors are swallowed, so a sound failure never interrupts message handling.
   */
  private synchronized void playSoundEffect()
  {
    if (this.settings.soundType == 1) {
      try {
        // The arguments are note 60, a duration of 1000 ms, and the volume.
        Manager.playTone(60, 1000, this.settings.refreshInterval);
      }
      catch (MediaException error)
      {
      }
      
    }
    else if (this.settings.soundType == 2) {
      try {
        // A null player means the resource is missing, creation failed, or soundEnabled was
        // already cleared, so no sound plays.
        Player player = loadPlayer("message.mid");
        if (player == null) {
          return;
        }
        startPlayback(player, this.settings.refreshInterval);
        player.start();
      }
      catch (Exception error)
      {
      }
      
    }
    else if (this.settings.soundType == 3) {
      try {
        Player player = loadPlayer("message.wav");
        if (player == null) {
          return;
        }
        startPlayback(player, this.settings.refreshInterval);
        player.start();
      }
      catch (Exception error)
      {
      }
    }
  }
  

  /**
   * Every player event is handed to the display's event thread through callSerially, together with
   * the player and the event name.
   */
  public void playerUpdate(Player player, String event, Object eventData)
  {
    Display.getDisplay(this).callSerially(new PlayerEndTask(this, event, player));
  }
  
  /**
   * Chooses the MIME type from the file extension, with WAV as the default. For example,
   * "message.mid" gives "mid" and "audio/midi", and a path with no dot keeps "audio/X-wav".
   * Returns null when the resource is missing, when soundEnabled is already false (the stream is
   * then closed), or on any exception.
   */
  private Player loadPlayer(String path)
  {
    InputStream stream = null;
    Player player = null;
    String type = "audio/X-wav";
    String extension = "wav";
    int dotIndex = path.lastIndexOf('.');
    if (dotIndex != -1) {
      extension = path.substring(dotIndex + 1, path.length()).toLowerCase();
    }
    if (extension.equals("mp3")) {
      type = "audio/mpeg";
    } else if ((extension.equals("mid")) || (extension.equals("midi"))) {
      type = "audio/midi";
    } else if (extension.equals("amr")) {
      type = "audio/amr";
    }
    try {
      // Tries the path relative to this class first, then from the root of the archive.
      stream = getClass().getResourceAsStream(path);
      if (stream == null) {
        stream = getClass().getResourceAsStream("/" + path);
      }
      if (stream == null) {
        return null;
      }
      // Only one player is created while the flag is set
      if (!soundEnabled) {
        stream.close();
        return null;
      }
      player = Manager.createPlayer(stream, type);
      // Cleared right after a player is created, so later calls return null while the flag stays
      // false.
      soundEnabled = false;
      player.addPlayerListener(this);
      return player;
    }
    catch (Exception error) {}
    return null;
  }
  
  /**
   * Realizes the player and sets the volume. Prefetch happens only when a VolumeControl exists,
   * and errors are ignored. The caller then calls start, which in the media API performs any step
   * still outstanding.
   */
  private static void startPlayback(Player player, int volume) {
    try {
      player.realize();
      VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
      if (volumeControl != null) {
        volumeControl.setLevel(volume);
        player.prefetch();
      }
    } catch (Exception error) {
    }
  }
  
  /**
   * The answer comes entirely from the camera canvas's probe.
   */
  public final boolean hasCamera()
  {
    return this.cameraScreen.probeCamera();
  }
}
