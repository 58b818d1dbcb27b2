/*
 * Collects a new account's name, gender, age and city and starts registration. Send validates the
 * fields, stores a space-separated line of them in app.network.registrationDetails, connects and
 * shows the progress screen. sendRegistration joins an id and such a line into a request handed to
 * SmsSender3 on a new thread. Close returns to the previous screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class RegisterForm extends Form implements CommandListener {

    private CJMMIDlet app = null;
    public Displayable previousScreen = null;
    private Command sendCommand = new Command( "Kirim", Command.SCREEN, 1 );
    private Command closeCommand = new Command( "Tutup", Command.BACK, 2 );
    /**
     * The fields themselves limit names to 8 characters and ages to 2 digits.
     */
    private TextField nameField = new TextField( "Masukkan Nama:", "", 8, TextField.ANY );
    private ChoiceGroup genderChoice;
    private TextField ageField = new TextField( "Masukkan Umur:", "", 2, TextField.NUMERIC );
    private ChoiceGroup cityChoice;

    public RegisterForm( CJMMIDlet app, Displayable previousScreen ) {
        super( "Daftar baru" );
        this.app = app;
        this.previousScreen = previousScreen;
        setCommandListener( this );
        addCommand( sendCommand );
        addCommand( closeCommand );
        nameField.setString( "" );
        ageField.setString( "25" );
        // If either icon fails to load the array stays null and the gender choices show text only.
        Image img[] = null;
        try {
            Image male_icon   = Image.createImage("/sex_p.png");
            Image female_icon = Image.createImage("/sex_w.png");
            img = new Image[] { male_icon, female_icon };
        } catch( IOException e ) {}
        String genders[] = { "Pria", "Wanita" };
        genderChoice = new ChoiceGroup( "Jenis Kelamin:", Choice.EXCLUSIVE, genders, img );
        // Choices come from app.cityNames, so a selected index maps straight back into that array.
        cityChoice = new ChoiceGroup( "Pilih Kota:", Choice.POPUP, this.app.cityNames, null );
        append( nameField );
        append( genderChoice );
        append( ageField );
        append( cityChoice );
    }

    public final void resetFields() {
        nameField.setString( "" );
        ageField.setString( "25" );
        genderChoice.setSelectedIndex( 0, true );
        // Selecting index 10 needs at least 11 city names; ChoiceGroup throws
        // IndexOutOfBoundsException otherwise.
        cityChoice.setSelectedIndex( 10, true );
    }

    public final void commandAction( Command c, Displayable d ) {
        if( c == sendCommand ) {
            // Trimmed first, so a name or age made only of spaces counts as empty.
            String name = nameField.getString().trim();
            String age = ageField.getString().trim();
            if( name.length() <= 0 || age.length() <= 0 ) {
                app.showMessageAlert( getTitle(), AlertType.ERROR, "Nama dan umur tidak boleh kosong." );
                return;
            }
            // The line below is split at spaces, so a name may hold none.
            if( name.indexOf( ' ' ) >= 0 ) {
                app.showMessageAlert( getTitle(), AlertType.ERROR, "Nama tidak boleh berisi spasi." );
                return;
            }
            String city = app.cityNames[ cityChoice.getSelectedIndex() ];
            // The first gender choice maps to p and the other to w.
            String gender = "w";
            if( genderChoice.getSelectedIndex() == 0 )
                gender = "p";
            // Space-separated; the line is sent after connect.
            app.network.registrationDetails = name + " " + gender + " " + age + " " + city;
            // With name abc, first gender, age 25 and city C the stored line is abc p 25 C.
            app.connect( true );
            app.openProgressScreen();
        } else if( c == closeCommand )
            app.showScreen( previousScreen );
    }

    /**
     * Joins the fixed prefix, the given id and the details with single spaces and passes the
     * result, with the confirmation text, to SmsSender3 on its own thread.
     */
    public final void sendRegistration( String id, String details ) {
        String request = "reg cnd8001 " + id + " " + details;
        Thread smsThread = new Thread( new SmsSender3( request, "Pendaftaran terkirim. Nama dan password anda akan dikirim lewat SMS segera.", app ) );
        smsThread.start();
    }
}
