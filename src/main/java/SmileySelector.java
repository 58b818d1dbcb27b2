import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Handles parsing and display of smileys intermixed with plain text, and lets the user pick a smiley.
 * Smiley images are read from a single image sheet.
 */
public final class SmileySelector implements ui.InputListener, CommandListener {

	private CJMMIDlet midlet;
	
	/** The bank used to store images. */
	private final ui.ImageBank images;
	
	/** Used to hold findings during text parsing. */
	private final Vector matches;	
	
	/**
	 * Object[]{pattern, Integer(id)} entries matched against text, sorted by descending pattern length,
	 * and Object[]{Integer(id), first pattern, hint} entries, one per smiley.
	 */
	private final Vector patterns, smileyList;

	private Displayable previous;

	private CommandListener listener;
	private static Command selectCommand = new Command("Pilih", Command.OK, 1);
	private static Command cancelCommand = new Command("Batal", Command.BACK, 2);

	private ImageGridScreen view;
	private String selected;
    
    public SmileySelector( CJMMIDlet midlet ) {
		this.midlet=midlet;

		images = new ui.ImageBank();
		matches = new Vector();
		patterns = new Vector();
		smileyList = new Vector();
		
		//Read smiley identifiers from file.
		InputStream stream = getClass().getResourceAsStream("/smiles.txt");
		if ( stream == null ) return; 
		DataInputStream in = new DataInputStream(stream);
		
		try {		
			StringBuffer text = new StringBuffer();
			boolean eof = false, eol = false;
			
			// The first token of the file is the cell size used when slicing the image sheet, both
			// width and height.
			readToken( text, in );
			int sheetSize = Integer.parseInt( text.toString() );
			
			// Each record is an id, a hint and one or more patterns; a newline after a pattern
			// ends the record, end of file ends the list.
			for (;;) {
				// A file that ends with a newline ends here, before the next id.
				try {
					readToken( text, in );
				} catch ( EOFException e ) {
					break;
				}
				Integer id = Integer.valueOf( text.toString() );
				
				readToken( text, in );
				String hint = text.toString();
			
				int patternIndex = 0;
				for (;;) {
					try {
						// End of file is not an error here; it ends the last pattern and is turned
						// into the eof flag.
						eol = readToken( text, in );
					} catch ( EOFException e ) {
						eof = true;
					}
					
					String pattern = new String( text ).trim();
					
					// Empty tokens, as from doubled separators, are kept out of matching but still
					// count as the first pattern below.
					if ( pattern.length() != 0 ) insertPattern( pattern, id );
					
					//Add only the first pattern to the list of identifiable smileys
					if ( patternIndex == 0) {
						smileyList.addElement( new Object[] { id, pattern, hint } );
					}
				
					if ( eol || eof ) break;
					++patternIndex;
				}
				
				if ( eof ) break;
			}
			
			// Any parse or read failure skips this step, so the sheet is loaded only when the
			// whole file parsed.
			images.loadSheet( "/smiles.png", sheetSize, sheetSize );
		} catch ( Exception e ) {
		} finally {
			try {
				in.close();
			} catch ( IOException e ) {
			}
		}
	}
	
	/**
	 * Inserts the smiley identified by <code>id</code> to the pattern matching list, making
	 * sure the list stays sorted by pattern length in descending order.
	 * @param pattern
	 * @param id
	 */
	private void insertPattern( String pattern, Integer id ) {
		// Patterns of equal length keep insertion-reversed order, since a new one goes before the
		// first one that is not longer.
		Object[] actionObject = new Object[] { pattern, id };
		int len = pattern.length(), ct = patterns.size();
		
		for ( int i = 0; i < ct; ++i ) {
			Object[] testObject = (Object[]) patterns.elementAt(i);
			int testLen = ((String)testObject[0]).length();
			
			//Skip longer patterns
			if ( testLen > len ) continue;
			
			//Insert before the first pattern that is not longer
			patterns.insertElementAt( actionObject, i );
			return;
		}
		
		//Shortest so far goes to the end of the list
		patterns.addElement(actionObject);
	}
	
	/**
	 * Reads a token from the stream, terminated by whitespace. The value is put
	 * into <code>text</code>; underscores become spaces.
	 * @param text
	 * @param stream
	 * @return <code>true</code> if end of line is reached
	 * @throws IOException
	 */
	private static boolean readToken( StringBuffer text, DataInputStream stream ) throws IOException {
		text.setLength(0);
		
		byte b;
		do {
			b = stream.readByte();
			
			// The terminating whitespace is consumed and not stored; a carriage return falls
			// through to the check below and is dropped.
			if ( b == ' ' || b == '\n' || b == '\t' ) break;
			
			if ( b == '_' ) b = ' ';
			
			// Control bytes below space are dropped; bytes are taken one per char, so only
			// single-byte text survives intact.
			if ( b >= ' ' ) text.append( (char) b );
		} while ( true );

		return b == '\n';
	}

	
	/**
	 * Draw text with identifiable smiley sequences converted to smileys.
	 * The supplied <code>color</code> defines the color of the drawn text
	 * @param screen
	 * @param text
	 * @param y
	 * @param color - The color of the text (non-smiley parts)
	 * @param line - The screen line the text is drawn on
	 */
	public final void render(ui.BaseScreen screen, String text, int y, int color, int line ) {
		int offset = 0;
		int len = text.length();
		
		// Each pass draws the plain text before the earliest smiley, then the smiley, and resumes
		// after it.
		do {
			//Find all smileys that match text and add to matches
			matches.removeAllElements();
			int descC = patterns.size();
			
			for ( int descI = 0; descI < descC; ++descI ) {
				Object[] actionObject = (Object[]) patterns.elementAt(descI);
				String pattern = (String) actionObject[0];
				Integer id = (Integer) actionObject[1];
				int patternLen = pattern.length();
				
				// Every pattern is searched from the current offset, so a later match of a long
				// pattern does not block an earlier short one.
				int start = text.indexOf( pattern, offset );
				
				if ( start != -1 ) {
					int[] match = new int[] { start, patternLen, id.intValue() };
					matches.addElement(match);
				}
			}
			
			if ( matches.isEmpty() ) break;
				
			int[] matchObject = null;
			// Starts above any realistic index; strict less-than keeps the first list entry at a
			// tied start, which is the longest pattern there, e.g. ":-)" wins over ":-" at the
			// same position.
			int matchStart = 100000, count = matches.size();
			
			//Find earliest matching smiley
			for ( int i = 0; i < count ; ++i ) {
				int[] testObject = (int[]) matches.elementAt(i);
				
				if ( testObject[0] < matchStart ) {
					matchObject = testObject;
					matchStart =  ( ( matchObject[0] ));
				}
			}
			
			if ( offset != matchStart ) screen.addText( text.substring( offset, matchStart ), color, 0, line );
			screen.drawSmiley( images.getImage( matchObject[2] ),
												text.substring( matchStart, matchStart + matchObject[1] ),
												images.getWidth(), images.getHeight(), line );
			
			// Offset only moves forward by the pattern length, which is never zero, so the loop
			// ends once no pattern occurs after it.
			offset = matchStart + matchObject[1];
		} while ( true );
		
		// Remaining text after the last smiley, or the whole text when nothing matched.
		if ( len != offset ) screen.addText( text.substring( offset, len ), color, 0, line );
	}
	
	public final void show(CommandListener listener, Displayable prev) {
		this.listener = listener;
		this.previous = prev;

		view = new ImageGridScreen(this);
		
	    // Attach listeners to the new view.
		view.setFullScreenMode(false);
		view.addCommand(selectCommand);
	    view.addCommand(cancelCommand); 
	    view.setCommandListener(this);

	    // Set the view as the current view.
	    midlet.showScreen(view);
	}

	
	public final void commandAction(Command c, Displayable s) {
		if (c == selectCommand) {
			select();
		} else if (c == cancelCommand) {
			midlet.showScreen(previous);
			view = null;
			System.gc();
		}		
	}

	public final void onHide() {
	}


	public final void onKey(int key) {

	}

	public final void onBack() {
		select();		
	}
	
	/**
	 * The previous screen is shown before the listener runs so the listener may switch screens
	 * itself.
	 */
	private void select() {
		midlet.showScreen(previous);
		view = null;
		System.gc();
	    // view is already null here, so the listener receives null as the displayable.
	    listener.commandAction(selectCommand, view);
	}

 	public final String getSelected(){
   	return selected;
 	}
 	
 	/**
 	 * Commands are static, so any screen can recognise a selection by identity.
 	 */
 	public static boolean isSelectCommand(Command cmd) {
 		return (cmd == selectCommand);
 	}

 	// Static helpers for code outside this class.
 	static ui.ImageBank getImages(SmileySelector selector) {
 		return selector.images;
 	}

 	static Vector getSmileyList(SmileySelector selector) {
 		return selector.smileyList;
 	}

 	static String setSelected(SmileySelector selector, String selected) {
 		selector.selected = selected;
 		return selected;
 	}

 	static void select(SmileySelector selector) {
 		selector.select();
 	}

}
