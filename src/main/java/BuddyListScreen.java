/*
 * Shows the user's buddies as an implicit list, one row per stored ContactRecord, with an icon
 * chosen from sex and the photo and diary flags. A RecordManager holds the records, and record 0
 * is always a placeholder, so list row i shows record i+1 and every index step (refresh, delete,
 * the duplicate checks) keeps that offset. Selecting a row opens the chat form for that buddy and
 * registers a new Conversation in chatRoomList when none exists. Add opens a ChatNameForm.
 * validateName and validateAndOpen run the same checks before requesting a buddy's profile. Delete
 * removes both the record and the row.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class BuddyListScreen extends List implements BuddyNameValidator, CommandListener {
	private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
	private Command addBuddyCommand = new Command("Tambah", Command.SCREEN, 2);	
	private Command deleteCommand = new Command("Hapus", Command.SCREEN, 3);
	private Command closeCommand = new Command("Tutup", Command.BACK, 4);

	/**
	 * Screen shown again when the close command is chosen; it is public, so other screens can
	 * replace it after construction.
	 */
	public Displayable returnScreen;
	
	private CJMMIDlet midlet;
    private RecordManager buddies;


	public BuddyListScreen(CJMMIDlet midlet, Displayable nextDisplay) {
		super("Buddy List", List.IMPLICIT );
		
		// List.IMPLICIT adalah tipe list yang memakai command selectCommand

		this.midlet = midlet;
		this.returnScreen = nextDisplay;
		setCommandListener(this);

		// Making selectCommand the list's select command means an implicit selection is delivered
		// as selectCommand; commandAction still accepts List.SELECT_COMMAND as well.
		setSelectCommand(selectCommand);
		addCommand(selectCommand);
		addCommand(addBuddyCommand);		
		addCommand(deleteCommand);
		addCommand(closeCommand);

		// refresh must run after the manager is created, because it builds the rows from whatever
		// records the manager holds and inserts the placeholder when there are none.
		buddies = new RecordManager();
		refresh();
	}
	
	private void refresh() {
	    // Rows are cleared first so that a repeated refresh does not duplicate entries.
	    deleteAll() ;

	    // Record 0 is a placeholder; buddies start at record 1.
	    if ( buddies.getRecords().size() <= 0 ) {
			ContactRecord buddy = new ContactRecord() ;
			buddies.add(buddy);
	    }

	     // Starting at 1 skips the placeholder; with 3 records, rows 0 and 1 show records 1 and 2.
	     for (int n = 1; n < buddies.getRecords().size(); ++n) {
	    		ContactRecord buddy = (ContactRecord) buddies.getRecords().elementAt(n);
	    		appendBuddy(buddy.getName(), buddy.getSex(), buddy.hasPhoto(),buddy.hasDiary());
	    	}
	}

	public final void addBuddy(String buddyName, byte sex, int age, String city, boolean hasPhoto, boolean hasDiary) {
		// The row and the record are added together, so the row count stays one below the record
		// count that delete relies on.
		appendBuddy(buddyName, sex, hasPhoto,hasDiary);		
		ContactRecord buddy = new ContactRecord(0, buddyName, sex, age, city, hasPhoto, hasDiary);
		buddies.add(buddy);
	}
	
	/**
	 * The photo icon takes precedence over the diary icon when both are set; sex 0 picks the male
	 * icons, any other sex the female ones.
	 */
	private void appendBuddy(String buddyName, byte sex, boolean hasPhoto, boolean hasDiary ) {
		if (hasPhoto) {
           	if (sex == 0) {
           		append( buddyName, midlet.imageMalePhoto );	    		
				} else {
						append( buddyName, midlet.imageFemalePhoto );	
				}
		} else if (hasDiary) {			
					if (sex == 0) {
							append( buddyName, midlet.imageMaleDiary );	    		
					} else {
							append( buddyName, midlet.imageFemaleDiary );	
					}
		} else {
			if (sex == 0) {
					append( buddyName, midlet.imageSexMale );	    		
			} else {
					append( buddyName, midlet.imageSexFemale );	
			}
		}
	}
	
	public final void commandAction(Command cmd, Displayable displayable) {
		// Only a selected row is acted on; getSelectedIndex returns -1 when the list is empty.
		if ((cmd == SELECT_COMMAND) || (cmd == selectCommand)) {
			int index = getSelectedIndex();
			if (index >= 0) {
					 String buddyName = getString(index);
					 Conversation conversation = midlet.chatRoomList.findByName(buddyName);

					if ( conversation != null ) {
                       // A conversation with no messages yet triggers requestSee2 for the buddy
                       // before the chat form opens.
                       if (conversation.messageCount() == 0) {
                                   midlet.requestSee2(buddyName);       
                       }
                       // Opening the chat counts as reading it, so the unread flag is cleared
                       // before the form is shown.
                       conversation.unread = false;

                       midlet.chatForm.showContact(buddyName,conversation ,
                              buddyName);
                       midlet.showChatForm(this);
					} else {
						// With no conversation under this name, requestSee2 is sent, and a new one
						// is built and added to chatRoomList so the next selection finds it.
						midlet.requestSee2(buddyName);

                        conversation = new Conversation(false);

                         conversation.setName(buddyName);
                         conversation.unread = false;                       
                         midlet.chatRoomList.add(conversation);   
                         midlet.chatForm.showContact(buddyName, conversation,
                         buddyName);
                         midlet.showChatForm(this);
				    }; 
			};						
		} else if (cmd == addBuddyCommand) {			
			ChatNameForm form = new ChatNameForm(midlet, this);
			form.open("Tambah",this);
			midlet.showScreen(form);
		} else if (cmd == deleteCommand) {
			if (this.size() > 0 ) {
				int index = getSelectedIndex();
				 if ((index >= 0) && (index < size())) {
					buddies.delete(index+1);  // record store slot 1..n maka index harus ditambah +1
					delete(index);					
				 }
			}
		} else if (cmd == closeCommand) {
			midlet.showScreen(returnScreen);
		} 
	}
	
	public final void validateName( String name) {

	    // The name is compared case-insensitively with the user's own name, so a name that differs
	    // only in case is also rejected.
	    if ((name.toLowerCase().compareTo(midlet.settings.userName.toLowerCase())) == 0) {
	        midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Nama tersebut adalah nama anda sendiri.");
	                return;
	    }
	    // The record count includes the placeholder: with 99 buddies the size is 100 and the add
	    // passes; with 100 buddies it is 101 and the add is refused.
	    if ( buddies.getRecords().size() > 100 ) {
	            midlet.showMessageAlert("Buddy List", AlertType.ERROR,
	                    "Slot sudah penuh. hapus dulu nama-nama yang tidak terpakai.");
	                     return;
	     }
	    // Duplicates are found case-insensitively from record 1 on, so "Abc" is rejected when
	    // "aBC" is stored.
	    for (int n = 1; n < buddies.getRecords().size(); ++n) {	        
	        ContactRecord buddy = (ContactRecord) buddies.getRecords().elementAt(n);
	        if ((buddy.getName().toLowerCase().compareTo(name.toLowerCase())) == 0) {
	        	midlet.showMessageAlert("Buddy List", AlertType.ERROR, "Nama tersebut sudah ada.");
	                return;
	        }
	    }
	     // This is reached only when every check passed: the profile is requested and the profile
	     // check opens with this list as its screen.
	     midlet.requestSee3(name);
	     midlet.showProfileCheck( this, "Cek Profile", name);
	}
	
	/**
	 * This runs the same three checks as validateName, but the profile check is shown over the
	 * given detailForm instead of this list.
	 */
	public final void validateAndOpen(String buddyName, Displayable detailForm) {

		if ((buddyName.toLowerCase().compareTo(midlet.settings.userName.toLowerCase())) == 0) {
			midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Nama tersebut adalah nama anda sendiri.");
			    return;
		}

		if ( buddies.getRecords().size() > 100 ) {
				midlet.showMessageAlert("Buddy List", AlertType.ERROR,
						"Slot sudah penuh. hapus dulu nama-nama yang tidak terpakai.");
				     return;
		 }

		for (int n = 1; n < buddies.getRecords().size(); ++n) {
			ContactRecord buddy = (ContactRecord) buddies.getRecords().elementAt(n);
			if ((buddy.getName().toLowerCase().compareTo(buddyName.toLowerCase())) == 0) {
				midlet.showMessageAlert("Buddy List", AlertType.ERROR, "Nama tersebut sudah ada.");
				    return;
			}
		}
		midlet.requestSee3(buddyName);
		midlet.showProfileCheck( detailForm, "Cek Profile", buddyName);
	}
}
