/*
 * Lists the forums with their counts and lets the user enter or create one. loadForums fills the
 * list from a cached string and renames matching open room conversations to the new caption.
 * addRoomMessage files incoming room messages in the shared ForumRegistry and copies them to the
 * chat form when that forum is open. Captions take the form "name (count)", and several lookups
 * rely on it: prefix matching, getting the count back when a forum is selected, and the chat form
 * title check.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ForumListScreen extends List implements CommandListener {

	private CJMMIDlet midlet;
	
	private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
	private Command refreshCommand = new Command("Refresh", Command.SCREEN, 2);
	private Command createCommand = new Command("Bikin Forum", Command.SCREEN, 3);
	private Command closeCommand = new Command("Tutup", Command.BACK, 4);
	
	public Displayable returnTo;

	private Image icon;
	
	public ForumListScreen(CJMMIDlet midlet, Displayable parent) {
		super("Daftar Forum", List.IMPLICIT);
		this.midlet = midlet;
		returnTo = parent;
		
		icon = CJMMIDlet.loadImage("forum");
		
		setCommandListener(this);
		
		setSelectCommand(selectCommand);
		addCommand(selectCommand);
		addCommand(refreshCommand);
		addCommand(createCommand);
		addCommand(closeCommand);
		
		deleteAll();
	}
	
	/**
	 * cacheData has rows split by & and fields split by %, such as "Lobby%3&Music%12". Each row
	 * with a non-empty name and count becomes "Lobby (3)". Null or empty data just empties the
	 * list.
	 */
	public void loadForums(String cacheData) {
		if (cacheData != null && cacheData.length() > 0) {
			DelimitedTokenizer tokenizer = new DelimitedTokenizer(cacheData, "&");
			deleteAll();
			while (tokenizer.hasMoreTokens()) {
				String row = tokenizer.nextToken();
				if (row.length() > 0) {
					DelimitedTokenizer t = new DelimitedTokenizer(row, "%");
					if (t.hasMoreTokens()) {
						String id = t.nextToken();
						String count = t.nextToken();
						if (id.length() > 0 && count.length() > 0) {
							String listCaption = id + " (" + count + ")";
							append(listCaption, icon);
							//If room is currently opened then change also title
							if (midlet.currentRoom != null) {
								if (midlet.currentRoom.length() > 0) {
									Conversation conv = midlet.chatForm.getContact();
									//Update the chat form title if new forum name found
									if (conv != null && conv.isRoom()) {
										String currentForumName = firstWord(conv.getName());
										// The names are compared without regard to case. For
										// example, an open conversation "Lobby (3)" and a new row
										// "lobby%5" rename it and the chat title to "lobby (5)".
										if (currentForumName.toLowerCase().compareTo(id.toLowerCase()) == 0) {
											conv.setName(listCaption);
											midlet.chatForm.setTitle(listCaption);
										}
									} else {
										//Try to find forum's Conversation in RoomList
										conv = midlet.chatRoomList.findByPrefix(id);
										if (conv != null) {
											conv.setName(listCaption);
										}
									}
								}
							}
						}
					}
				}
			}
		} else {
			deleteAll();
		}
	}
	
	/**
	 * The message goes into the registry conversation for room. It is shown on the chat form only
	 * if the form's title starts with "room (", so that room is the one open.
	 */
	public void addRoomMessage(String sender, String message, String room) {
		//Cari forum yang bersangkutan di RoomList
		Conversation conv = midlet.chatRoomList.findByPrefix(room);
		if (conv != null) {
			//tambahkan pesan ke conversationnya
			conv.addMessage(new ChatMessage(sender, message));
			String forumTitle = midlet.chatForm.getTitle();
			if (forumTitle != null) {
				//Cek apakah forum yang dimaksud (room) sedang dibuka
				if (forumTitle.startsWith(room + " (")) {
					//tambahkan ke ChatForm
					if (conv != null) {
						// The message is seen at once, so the conversation isn't left marked
						// unread.
						conv.unread = false;
					}
					midlet.chatForm.appendMessage(new ChatMessage(sender, message));
				}
			}
			
		}
	}
	
	/**
	 * Returns the text before the first space, or "" when the tokenizer finds no token.
	 */
	private static String firstWord(String s) {
		DelimitedTokenizer tokenizer = new DelimitedTokenizer(s, " ");
		if (tokenizer.hasMoreTokens()) {
			return tokenizer.nextToken();
		} else {
			return "";
		}
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND || c == selectCommand) {
			int i = getSelectedIndex();
			if (i >= 0) {
				Conversation conv;
				String caption = getString(i);
				String name = "";
				// The second space-separated token of a caption such as "Lobby (12)" is "(12)".
				// The brackets are then removed, leaving 12.
				DelimitedTokenizer t = new DelimitedTokenizer(caption, " ");
				if (t.hasMoreTokens()) {
					name = t.nextToken();
				}
				if (t.hasMoreTokens()) {
					name = t.nextToken();
				}
				name = name.substring(1, name.length() - 1);
				Integer jumlahAngka = Integer.valueOf(name);
				
				// A count of 100 or more is refused as a full forum and nothing is opened.
				if (jumlahAngka.intValue() < 100) {
					String roomTitle = firstWord(caption);
					
					//Cek dulu apakah forum yg bersangkutan ada di RoomList
					conv = midlet.chatRoomList.findByName(caption);
					if (conv == null) {
						conv = new Conversation(true);
						conv.setName(caption);
						conv.unread = false;
						
						//Update room if currently in another room
						if (midlet.currentRoom != null && midlet.currentRoom.length() > 0) {
							Conversation currentRoom = midlet.chatRoomList.findByPrefix(midlet.currentRoom);
							if (currentRoom != null) {
								midlet.chatRoomList.remove(currentRoom);
							}
						}
						
						//Add new room to RoomList
						midlet.chatRoomList.add(conv);
						
						midlet.chatForm.showContact(caption, conv, "");
						
						midlet.showChatForm(this);
						
						//Enter new room
						midlet.joinRoom(roomTitle);
					} else {
						//Forum yang bersangkutan ada di RoomList, buka ChatForm yang bersangkutan
						conv.unread = false;
						
						midlet.chatForm.showContact(caption, conv, "");
					
						midlet.showChatForm(this);
					}
				} else {
					midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Forum penuh.");
				}
			}
		}
		else if (c == refreshCommand) {
			midlet.requestForum();
		}
		else if (c == createCommand) {
			midlet.showForumCreate(this);
		}
		else if (c == closeCommand) {
			midlet.showScreen(returnTo);
		}
	}
}
