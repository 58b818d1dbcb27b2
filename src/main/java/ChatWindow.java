/*
 * Lists the app's conversations by name with an unread or read icon, rebuilt from app.chatRoomList
 * by refreshMessages. Selecting an entry marks it read, may ask for a profile and opens it in the
 * chat form. The clear command leaves any rooms and empties both the shared list and this one, and
 * close returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ChatWindow extends List implements CommandListener {

    private CJMMIDlet app = null;
    public Displayable previousScreen = null;
    private Command selectCommand = new Command( "Pilih", Command.SCREEN, 1 );
    private Command closeCommand = new Command( "Tutup", Command.BACK, 3 );
    private Command clearCommand = new Command( "Kosongin", Command.SCREEN, 2 );
    /**
     * Icons for unread and read rows, loaded once through CJMMIDlet.loadImage.
     */
    private Image unreadImage = null;
    private Image readImage = null;

    public ChatWindow( CJMMIDlet app, Displayable previousScreen ) {
        super( "Window Chat", List.IMPLICIT );
        this.app = app;
        this.previousScreen = previousScreen;
        this.unreadImage = CJMMIDlet.loadImage( "msga" );
        this.readImage = CJMMIDlet.loadImage( "msgb" );
        this.setCommandListener( this );
        this.setSelectCommand( selectCommand );
        this.addCommand( selectCommand );
        this.addCommand( clearCommand );
        this.addCommand( closeCommand );
        // The list stays empty until refreshMessages fills it.
        deleteAll();
    }

    /**
     * Drops every row and appends one per conversation in the shared list's order, choosing the
     * icon from its unread flag.
     */
    public final void refreshMessages() {
        deleteAll();
        for( int i = 0; i < app.chatRoomList.size(); i++  ) {
            Conversation c = app.chatRoomList.getAt(i);
            if( c.unread )
                append( c.getName(), unreadImage );
            else
                append( c.getName(), readImage );
        }
    }

    public final void commandAction( Command c, Displayable s ) {
        // Handles both the implicit select of a row and the explicit select command.
        if( c == List.SELECT_COMMAND || c == selectCommand ) {
            int id = getSelectedIndex();
            if( id >= 0 ) {
                String name = getString( id );
                // The conversation is found again by its displayed name rather than by row index.
                Conversation convo = app.chatRoomList.findByName( name);
                if( convo != null ) {
                    // An empty conversation that is not a room asks for its profile before it
                    // opens.
                    if( convo.messageCount() == 0  && !convo.isRoom())
                        app.requestSee2( name );
                    set( id, name, readImage );
                    // Row icon and flag both turn to read before the chat form opens, so a later
                    // refresh shows it read too.
                    convo.unread = false;
                    app.chatForm.showContact( name, convo, name );
                    // The chat form gets this list as the screen to go back to.
                    app.showChatForm( this );
                }
            }
        } else if( c == clearCommand ) {
            // Walked from the end, so removing an entry shifts none that is still to come.
            for( int i = app.chatRoomList.size() - 1; i >= 0; i--  ) {
              Conversation v = app.chatRoomList.getAt(i);
              // A room is left before its conversation is dropped.
              if( v.isRoom() )
                  app.exitRoom();
              
              app.chatRoomList.remove( v );
            }
            // After the per-item removal the shared list is cleared as well, and the rows are
            // dropped without a refresh.
            app.chatRoomList.clear();
            deleteAll();
        } else if( c == closeCommand )
            app.showScreen( previousScreen );
    }
}
