import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public final class PhotoForm extends Form implements CommandListener {
    private Command closeCommand = new Command("Tutup", Command.BACK, 1);
    private Command saveCommand = new Command("Simpan", Command.SCREEN, 2);
    private Command cancelCommand = new Command("Batal", Command.BACK, 1);
    public Displayable backScreen;
    private CJMMIDlet midlet;
    private char mode = 0;
    private String ownerName;
    private String imageUrl;
    private byte[] imageData;

    PhotoForm(CJMMIDlet midlet, Displayable previous) {
        super("Photo");
        this.midlet = midlet;
        this.backScreen = null;
        this.setCommandListener(this);
        this.mode = 1;
        this.addCommand(this.cancelCommand);
    }

    public final void startLoading(String title, String name) {
        if (this.size() > 0) {
            this.deleteAll();
        }

        this.setTitle(title);
        this.ownerName = name;
        if (this.mode == 2) {
            this.removeCommand(this.saveCommand);
            this.removeCommand(this.closeCommand);
            this.mode = 1;
            this.addCommand(this.cancelCommand);
        }

        this.append("Tunggu sebentar...");
    }

    public final void loadImage(String url) {
        this.imageUrl = url;
        PhotoLoader loader = new PhotoLoader(this);
        loader.start();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.closeCommand) {
            this.midlet.showScreen(this.backScreen);
        } else if (command == this.cancelCommand) {
            this.midlet.showScreen(this.backScreen);
        } else if (command == this.saveCommand) {
            String version = System.getProperty("microedition.io.file.FileConnection.version");
            if (version == null) {
                this.midlet.showMessageAlert(this.getTitle(), AlertType.ERROR, "Maaf, HP anda tidak mendukung JSR-75 untuk simpan file.");
            } else {
                FileSaveScreen saveScreen = new FileSaveScreen(this.midlet, this, this.imageData);
                saveScreen.listDirectory();
            }
        }

    }

    private Image openImage(String url) throws IOException {
        ContentConnection connection = (ContentConnection)Connector.open(url);
        DataInputStream stream = null;
        Image image;
        try {
            stream = connection.openDataInputStream();
            int length;
            byte[] data;
            if ((length = (int)connection.getLength()) != -1) {
                data = new byte[length];
                stream.readFully(data);
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int read;

                while((read = stream.read()) != -1) {
                    buffer.write(read);
                }

                data = buffer.toByteArray();
                buffer.close();
            }

            this.imageData = new byte[data.length];
            System.arraycopy(data, 0, this.imageData, 0, data.length);
            image = Image.createImage(data, 0, data.length);
        } finally {
            if (stream != null) {
                stream.close();
            }

            if (connection != null) {
                connection.close();
            }
        }

        return image;
    }

    static String getImageUrl(PhotoForm form) {
        return form.imageUrl;
    }

    static Image loadImageFrom(PhotoForm form, String url) throws IOException {
        return form.openImage(url);
    }

    static Command getSaveCommand(PhotoForm form) {
        return form.saveCommand;
    }

    static CJMMIDlet getMidlet(PhotoForm form) {
        return form.midlet;
    }

    static String getOwnerName(PhotoForm form) {
        return form.ownerName;
    }

    static Command getCancelCommand(PhotoForm form) {
        return form.cancelCommand;
    }

    // Always switches to the loaded state, whatever value is passed.
    static char markLoaded(PhotoForm form, char newMode) {
        form.mode = '\u0002';
        return '\u0002';
    }

    static Command getCloseCommand(PhotoForm form) {
        return form.closeCommand;
    }
}
