/*
 * Collects search criteria (one or both genders, an age band, a city and free text) and turns them
 * into the short codes passed to midlet.sendSearch. On OK, the shared search results list is
 * cleared and given a waiting row and shown, before the search is sent.
 */
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Screen for searching.
 */
public final class SearchForm extends Form implements CommandListener {

	private Command okCommand = new Command("OK", Command.SCREEN, 1);
	private Command cancelCommand = new Command("Batal", Command.BACK, 2);
    private TextField extraInfo = new TextField( "Info Tambahan:" ,"" ,20 ,TextField.ANY );
	private ChoiceGroup cityChoice , ageChoice , genderChoice ;
	public Displayable returnScreen;

	private CJMMIDlet midlet ;

	public SearchForm(CJMMIDlet midlet, Displayable nextDisplay) {
		super("Cari");

		this.midlet = midlet;

		this.returnScreen = nextDisplay;
		setCommandListener(this);
		addCommand(okCommand);
		addCommand(cancelCommand);

		// If either icon cannot be loaded, genderImages stays null and the gender choices show
		// text only.
		Image[] genderImages = null;
		try {
		    Image boyIcon = Image.createImage("/sex_p.png");
		    Image girlIcon = Image.createImage("/sex_w.png");
		    
		    genderImages = new Image[]{boyIcon,girlIcon};
		    
		} catch (IOException ioe) {
		}
		
		String[] genders = { "Pria", "Wanita" } ;
		this.genderChoice = new ChoiceGroup( "Jenis Kelamin:", Choice.MULTIPLE, genders , genderImages);
		
		String[] ages = { "Berapa saja ", "17-22", "23-25", "26-30", "31-35", "> 35"};
		this.ageChoice = new ChoiceGroup( "Umur:" ,Choice.EXCLUSIVE , ages,null );
		
		// The choice is built from midlet.cityNames, so a choice index is also an index into that
		// array.
		this.cityChoice = new ChoiceGroup("Pilih Kota:",
										ChoiceGroup.POPUP,
										this.midlet.cityNames ,
										null );
		append( genderChoice ) ;		
		append (ageChoice );
		append( cityChoice );
		append( extraInfo );
		
		extraInfo.setString("") ;
		// The defaults are "Wanita", "17-22" and city index 10; cityNames needs at least 11
		// entries, or setSelectedIndex throws IndexOutOfBoundsException.
		genderChoice.setSelectedIndex( 1 , true );
		ageChoice.setSelectedIndex(1, true) ;
		cityChoice.setSelectedIndex(10,true);		
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == okCommand) {
			String sex = null ;
			String age = "" ;
			String city = null ;
			String info = null ;

			boolean[] genderFlags = { false , false} ;

			genderChoice.getSelectedFlags( genderFlags );

			// Exactly one checked gender gives "p" or "w"; both or neither give a single space.
			if ( genderFlags[0] == true && genderFlags[1] == false ) {
				sex = "p" ;
			} else if ( genderFlags[1] == true && genderFlags[0] == false) {
				sex = "w" ;
			} else {
				sex = " " ;
			}
			// Each band is sent as its lower bound, so "26-30" becomes "26" and "> 35" becomes
			// "36"; "Berapa saja" becomes a single space.
			if ( ageChoice.getSelectedIndex() == 0 ){
			   age = " " ;
			} else if ( ageChoice.getSelectedIndex() == 1  ){
			   age="17" ;
			} else if ( ageChoice.getSelectedIndex() == 2  ){
			   age = "23" ;
			} else if ( ageChoice.getSelectedIndex() == 3 ){
			   age = "26" ;
			} else if ( ageChoice.getSelectedIndex() == 4  ){
			   age = "31" ;
			} else if ( ageChoice.getSelectedIndex() == 5  ){
			   age = "36" ;
			}

		    city = midlet.cityNames[ cityChoice.getSelectedIndex() ];
		    info = extraInfo.getString() ;

			SearchResultsList resultScreen = midlet.searchResultScreen;
			resultScreen.setTitle("Hasil Pencarian");

			// Old results are removed and a waiting row is added before the screen is shown, so it
			// is never blank while the search is pending.
			if (resultScreen.size() > 0) {
			    resultScreen.deleteAll();
			}
			resultScreen.append("Tunggu sebentar...", null);
			midlet.showSearchResults(midlet.mainMenuList);
			
			// The search is sent after the results screen is already current.
			midlet.sendSearch( sex , age , city , info ) ;					
			
		} else if (cmd == cancelCommand) {
			midlet.showScreen(returnScreen);
		}	
	}
}
