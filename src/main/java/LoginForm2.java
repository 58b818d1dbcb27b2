/*
 * Asks for a password and stores it in the app settings. OK refuses an empty field with an error
 * alert; otherwise it saves the settings, refreshes the login menu and returns to the previous
 * screen, while cancel returns without saving. fillPassword preloads the field from the stored
 * password.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class LoginForm2 extends Form implements CommandListener {

    private CJMMIDlet app = null;
    private Displayable previousScreen = null;
    private Command okCommand = new Command( "OK", Command.OK, 1 );
    private Command cancelCommand = new Command( "Batal", Command.BACK, 2 );
    /**
     * Masked field holding at most 20 characters.
     */
    private TextField passwordField = new TextField( "Masukkan Password:", "", 20, TextField.PASSWORD );

    public LoginForm2( CJMMIDlet app, Displayable previousScreen ) {
        super( "Login" );
        this.app = app;
        this.previousScreen = previousScreen;
        setCommandListener( this );
        addCommand( okCommand );
        addCommand( cancelCommand );
        passwordField.setString( "" );
        append( passwordField );
    }

    public final void fillPassword() {
        // TextField.setString throws IllegalArgumentException for text longer than the field's
        // 20-character limit, so the stored password must fit.
        passwordField.setString( app.settings.password );
    }
    public final void commandAction( Command c, Displayable d ) {
        if( c == okCommand ) {
            if( passwordField.getString().length() == 0) {
                app.showMessageAlert( "Login", AlertType.ERROR, "password tidak boleh kosong!" );
                return;
            }
            // The password is written to the record store at once, then the login menu is
            // refreshed.
            app.settings.password = passwordField.getString();
            app.settings.save();
            app.loginMenu.refreshItems();
            app.showScreen( previousScreen );
        } else if( c == cancelCommand )
            app.showScreen( previousScreen );
    }
}
