import javax.microedition.lcdui.Image;

/**
 * Base sprite holding position, image and timing values; update does nothing by itself.
 */
public class TimedSprite {
    
    // Koordinat posisi sprite
    protected int x, y = 0;
    protected Image image = null;
    // status aktif / tdk
    private boolean active = true;
    // durasi animasi
    protected long elapsed = 0;
    protected long interval = 15;
    
    protected ProgressCanvas target = null;


    /** Mereset waktu yang sudah berjalan ke nol */
    public final void resetElapsed( long t ) {
        // The argument t is ignored; elapsed always becomes 0.
        elapsed = 0;
    }


    /** Mengeset running rate */
    public final void setInterval( long interval ) {
        this.interval = interval;
    }


    /** Membuat sprite aktif (selalu menjadi aktif) */
    public final void setActive( boolean active ) {
        // The argument is ignored, so a sprite can never be deactivated through this method.
        this.active = true;
    }


    /** Enq, status aktif/ngak animasi */
    public final boolean isActive() {
        return active;
    }


    /** Mengeset posisi */
    public final void setPosition( int x, int y ) {
        this.x = x;
        this.y = y;
    }


    /**
     *  Update per langkah waktu;
     *  tidak melakukan apa pun bila tidak aktif
     */
    public void update( long dt ) {
        if( !active )
            return;
    }


}
