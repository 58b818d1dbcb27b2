/*
 * Shows a live camera preview on this canvas through the Mobile Media API and hands a captured
 * snapshot back to the app. probeCamera and setupVideo each try the image capture locator and then
 * the video one through startPlayer. setupVideo keeps the realized player, binds its VideoControl
 * to the canvas and adds the capture and screen-mode commands, after which startPreview starts
 * playback. A snapshot, from the capture command or the fire key, runs on a new thread in run,
 * which stops the preview, releases the player and passes the bytes to the app. Failures are kept
 * in two status strings that paint draws as text.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * Screen shown again on close and passed along with a captured photo; it is public and starts
     * out null.
     */
    public Displayable previousScreen = null;
    private Command closeCommand = null;
    private Command captureCommand = null;
    private Command fullScreenCommand = null;
    private Command normalScreenCommand = null;
    private Player player = null;
    private VideoControl videoControl = null;
    /**
     * True from startPreview until stopPreview, so each of them runs its body once per preview.
     */
    private boolean previewing = false;
    /**
     * Error kind and message drawn by paint; while the title is null only the background is drawn.
     */
    private String statusTitle = null;
    private String statusDetail = null;
    private CJMMIDlet app = null;

    /**
     * Only the close command is added here; capture and the two screen-mode commands are added
     * once setupVideo gets a VideoControl.
     */
    CameraCanvas( CJMMIDlet app, Displayable previousScreen ) {
        super();
        this.app = app;
        this.previousScreen = null;
        closeCommand = new Command( "Tutup", Command.BACK, 1 );
        fullScreenCommand = new Command( "Layar Penuh", Command.OK, 2 );
        normalScreenCommand = new Command( "Layar Normal", Command.OK, 3 );
        addCommand( closeCommand );
        setCommandListener( this );
        setTitle( "Kamera" );
    }


    /**
     * Creates and realizes a player for the given capture locator. On any exception it releases
     * whatever player exists, stores the exception kind and message in the status fields and
     * returns false, so the caller can try another locator; on success the status fields are left
     * as they were.
     */
    private boolean startPlayer( String s ) {
        try {
            player = Manager.createPlayer( s );
            player.realize();
            return true;
        } catch( IOException e ) { 
            releasePlayer();
            statusTitle = "IOException:";
            statusDetail = e.getMessage();
        } catch( MediaException e ) {
            releasePlayer();
            statusTitle = "MediaException:";
            statusDetail = e.getMessage();
        } catch( SecurityException e ) {
            releasePlayer();
            statusTitle = "SecurityException";
            statusDetail = e.getMessage();
        } catch( Exception e ) {
            releasePlayer();
            statusTitle = "Exception";
            statusDetail = e.getMessage();
        }
        return false;
    }


    /**
     * The image locator is tried first and the video one only if it fails; the player is then
     * released and the status cleared, so a failed probe leaves no error on screen.
     */
    public final boolean probeCamera() {
        boolean cameraPresent = false;
        if( startPlayer( "capture://image" ) )
            cameraPresent = true;
        else if( startPlayer( "capture://video" ) )
            cameraPresent = true;
        releasePlayer();
        statusTitle = null;
        statusDetail = null;
        return cameraPresent;
    }


    /**
     * Same fallback as probeCamera, but keeps the player for preview; if both fail the status shows
     * the error.
     */
    public final void setupVideo() {
        if( !startPlayer( "capture://image" ) ) {
            if( !startPlayer( "capture://video" ) )
                return;
            // The image locator failed and left its error in the status, but the video player
            // realized, so that error is cleared.
            statusTitle = null;
            statusDetail = null;
        }
        try {
            // A player without a VideoControl cannot show the preview, so it is released and
            // reported as unsupported.
            videoControl = ( VideoControl )player.getControl( "VideoControl" );
            if( videoControl == null ) {
                releasePlayer();
                statusTitle = "Unsupported:";
                statusDetail = "Can'tgetvideocontrol";
                return;
            }
            // Direct video draws the preview onto this canvas; getDisplayWidth and
            // getDisplayHeight need initDisplayMode to have run first.
            videoControl.initDisplayMode( VideoControl.USE_DIRECT_VIDEO, this );
            int dw = getWidth();
            int dh = getHeight();
            int vw = videoControl.getDisplayWidth();
            int vh = videoControl.getDisplayHeight();
            // Centers the preview: a 176 by 208 canvas and a 160 by 120 video give an offset of 8,
            // 44; a video larger than the canvas gives negative offsets.
            int dx = ( dw - vw ) / 2;
            int dy = ( dh - vh ) / 2;
            videoControl.setDisplayLocation( dx, dy );
            // The capture command is made only once a preview is set up; stopPreview removes it
            // together with the screen-mode commands.
            captureCommand = new Command( "Capture", Command.SCREEN, 1 );
            addCommand( captureCommand );
            addCommand( fullScreenCommand );
            addCommand( normalScreenCommand );
        } catch( SecurityException e ) {
            releasePlayer();
            statusTitle = "SecurityException";
            statusDetail = e.getMessage();
        }
    }

    /**
     * Clears the canvas to yellow and, when a status is set, writes title and detail on two lines
     * in black at the top left; the preview image comes from the VideoControl, not from here.
     */
    protected final void paint( Graphics g ) {
        g.setColor( 0xffff00 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        if( statusTitle != null ) {
            g.setColor( 0 );
            g.drawString( statusTitle, 1, 1, Graphics.TOP | Graphics.LEFT );
            // An exception may carry no message.
            if( statusDetail != null )
                g.drawString( statusDetail, 1, 1 + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT );
        }
    }


    /**
     * Does nothing when no player exists, as before setupVideo or after a snapshot. The flag is
     * set whatever the outcome of start, so a repeated call does nothing until stopPreview clears
     * it.
     */
    final synchronized void startPreview() {
        if( player != null && !previewing ) {
            try {
                player.start();
                videoControl.setVisible( true );
            } catch( MediaException e ) {
                statusTitle = "Mediaexception:";
                statusDetail = e.getMessage();
            } catch( SecurityException e ) {
                statusTitle = "SecurityException";
                statusDetail = e.getMessage();
            }
            previewing = true;
        }
    }


    /**
     * Removes the preview commands, hides and stops the video and releases the player, so a new
     * preview needs setupVideo again.
     */
    private synchronized void stopPreview() {
        if( player != null && previewing )
        {
            try {
                removeCommand( captureCommand );
                removeCommand( fullScreenCommand );
                removeCommand( normalScreenCommand );
                videoControl.setVisible( false );
                player.stop();
                releasePlayer();
            } catch( MediaException e ) {
                statusTitle = "MediaException:";
                statusDetail = e.getMessage();
            }
            previewing = false;
        }
    }


    /**
     * Frees the player's resources before closing it; with no player it still clears the video
     * control.
     */
    private void releasePlayer() {
        if( player != null ) {
            player.deallocate();
            player.close();
            player = null;
        }
        videoControl = null;
    }


    /**
     * Close stops the preview before leaving; capture moves to a new thread; the screen-mode
     * commands switch the VideoControl between full screen and the centered display, and a
     * MediaException from that switch is caught without setting any status.
     */
    public final void commandAction( Command c, Displayable d ) {
        if( c == closeCommand ) {
            stopPreview();
            app.showScreen( previousScreen );
        } else if( c == captureCommand )
            captureSnapshot();
        if( c == fullScreenCommand )
            try {
                videoControl.setDisplayFullScreen( true );
            } catch( MediaException e ) {
                e.toString();
            }
        if( c == normalScreenCommand )
            try {
                videoControl.setDisplayFullScreen( false );
            } catch( MediaException e ) {
                e.toString();
            }
    }


    /**
     * The fire key captures just as the capture command does; with no player the snapshot thread
     * returns at once.
     */
    public final void keyPressed( int keyCode ) {
        if( getGameAction( keyCode ) == Canvas.FIRE )
            captureSnapshot();
    }


    /**
     * Runs the snapshot on its own thread so the event callback returns while getSnapshot works.
     */
    private void captureSnapshot() {
        new Thread( this ).start();
    }


    // Synchronized, so a second snapshot thread waits and then finds the player released.
    public final synchronized void run() {
        if( player != null )
            try {
                // A null type takes the default image encoding; the bytes are taken before
                // stopPreview releases the player, then handed to the app with the screen to
                // return to.
                byte data[] = videoControl.getSnapshot( null );
                stopPreview();
                app.showPhotoData( data, previousScreen );
            } catch( MediaException e ) {
                statusTitle = "MediaException:";
                statusDetail = e.getMessage();
            }
    }

}
