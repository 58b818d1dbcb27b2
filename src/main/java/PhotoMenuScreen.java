/*
 * Photo menu of five icon rows: two show the photo list and then request top or newest photos, one
 * asks for a user name, one shows the user's own photo, and one opens the camera. For a named
 * user, a ChatNameForm is opened with this screen passed in, and validateName shows that user's
 * photo screen and requests the photo. Back returns to returnScreen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class PhotoMenuScreen extends List implements BuddyNameValidator, CommandListener {

    private Command selectCommand = new Command("Pilih", Command.SCREEN, 1);
    private Command backCommand = new Command("Kembali", Command.BACK, 2);
    private CJMMIDlet midlet;
    public Displayable returnScreen;
    private String[] menuItems = new String[]{"Lihat Foto Ngetop", "Lihat Foto Terbaru", "Lihat Foto Seseorang", "Lihat Fotoku", "Kirim Foto"};
    private Image[] menuIcons;

    public PhotoMenuScreen(CJMMIDlet m, Displayable s) {
        super("Foto", List.IMPLICIT);
        // Loads one icon per menu item from the "mi_photo" sequence, so menuIcons[i] pairs with
        // menuItems[i].
        menuIcons = CJMMIDlet.loadImageSequence("mi_photo", menuItems.length);
        deleteAll();
        for (int i = 0; i < menuItems.length; i++) {
            append(menuItems[i], menuIcons[i]);
        }
        midlet = m;
        returnScreen = s;
        new RegisterForm(midlet, this);
        setCommandListener(this);
        setSelectCommand(selectCommand);
        addCommand(selectCommand);
        addCommand(backCommand);
    }

    public final void commandAction(Command c, Displayable d) {
        if ((c == List.SELECT_COMMAND) || (c == selectCommand)) {
            // Cases follow the row order of menuItems; an index of -1 matches no case and nothing
            // happens.
            switch (getSelectedIndex()) {
                case 0: // lihat foto ngetop 
                    // The list screen is shown first, then the request is sent.
                    midlet.showPhotoList(this, "Lihat Foto Ngetop");
                    midlet.requestTopPhotos();
                    break;
                case 1: // lihat foto terbaru 
                    midlet.showPhotoList(this, "Lihat Foto Terbaru");
                    midlet.requestNewPhotos();
                    break;
                case 2: // lihat foto seseorang 
                    ChatNameForm nf = new ChatNameForm(midlet, this);
                    nf.open("Lihat Foto Seseorang", this);
                    midlet.showScreen(nf);
                    break;
                case 3: // lihat fotoku 
                    midlet.showPhoto(this, "Lihat Fotoku", midlet.settings.userName);
                    midlet.requestPhoto();
                    break;
                case 4: // kirim foto 
                    // Sending a photo needs a camera; otherwise the user is told to send it by MMS.
                    if (midlet.hasCamera()) {
                        midlet.showCamera(this);
                    } else {
                        midlet.showMessageAlert(getTitle(), AlertType.ERROR, "Maaf, HP anda tidak mendukung programmable image capture. Kirim foto anda lewat MMS ke 1234.");
                    }
                    break;
            }
        } else if (c == backCommand) {
            midlet.showScreen(returnScreen);
        }
    }

    /**
     * Shows the photo screen titled "Foto " plus the given name, e.g. "Foto x1" for "x1", then
     * requests that user's photo.
     */
    public final void validateName(String username) {
        midlet.showPhoto(this, "Foto " + username, username);
        midlet.requestPhotoOf(username);
    }
}
