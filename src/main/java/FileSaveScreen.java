/*
 * Lets the user browse the device file system, pick a directory, type a name and write the held
 * byte array there as a .png file. Browsing starts at path "/", where listDirectory shows the file
 * system roots; choosing a row starts a DirectoryOpener thread with the row text, and
 * changeDirectory updates path and lists again. OK opens a name form whose save command writes the
 * file and returns to previousScreen, while Back on that form lists the current directory again.
 * No screen is kept: a new List or Form is built each time and shown through the midlet.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class FileSaveScreen implements CommandListener {

    private Image dirIcon;
    private Image fileIcon;
    private Command viewCommand = new Command("lihat", Command.ITEM, 1);
    private Command okCommand = new Command("OK", Command.ITEM, 2);
    private Command cancelCommand = new Command("Batal", Command.ITEM, 3);
    private Command saveCommand = new Command("OK", Command.OK, 1);
    private Command backCommand = new Command("Kembali", Command.BACK, 2);
    /**
     * Current directory: "/" for the list of roots, otherwise a root name followed by the
     * directory names appended on the way down, each ending in '/', e.g. "E:/Images/".
     */
    private String path;
    private CJMMIDlet midlet;
    private Displayable previousScreen;
    private TextField nameField;
    private byte[] imageData;

    public FileSaveScreen(CJMMIDlet m, Displayable s, byte[] d) {
        midlet = m;
        previousScreen = s;
        imageData = d;
        path = "/";
        dirIcon = CJMMIDlet.loadImage("dir");
        fileIcon = CJMMIDlet.loadImage("file");
    }

    public final void commandAction(Command c, Displayable d) {
        if ((c == viewCommand) || (c == List.SELECT_COMMAND)) {
            List l = (List) d;
            // The row text, including "..", is handed over unchanged on a separate thread, so this
            // callback returns at once.
            String s = l.getString(l.getSelectedIndex());
            (new Thread(new DirectoryOpener(this, s))).start();
        } else if (c == okCommand) {
            Form f = new Form("Nama File");
            // Starts empty and takes up to 256 characters; the ".png" extension is added on save.
            nameField = new TextField("Masukkan nama file (tanpa ekstension)", null, 256, TextField.ANY);
            f.append(nameField);
            f.addCommand(saveCommand);
            f.addCommand(backCommand);
            f.setCommandListener(this);
            midlet.showScreen(f);
        } else if (c == saveCommand) {
            String name = nameField.getString();
            if ((name == null) || name.equals("")) {
                midlet.showMessageAlert("Simpan", AlertType.ERROR, "Nama file tidak boleh kosong.");
                return;
            }
            String file = name + ".png";
            FileConnection fconn = null;
            OutputStream os = null;
            try {
                fconn = (FileConnection) Connector.open("file:///" + path + file);
                // create throws if the file already exists, so an existing file is reported as a
                // save error and not overwritten.
                fconn.create();
                os = fconn.openOutputStream();
                os.write(imageData);
                os.flush();
            } catch (Exception ex) {
                midlet.showMessageAlert("Simpan", AlertType.ERROR, "Error menyimpan file.");
                // The failure alert stays up, and the name form comes back after it.
                midlet.currentScreen().addCommand(saveCommand);
                midlet.currentScreen().addCommand(backCommand);
                return;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (fconn != null) {
                        fconn.close();
                    }
                } catch (IOException e) {
                }
            }
            // Reached only on success, after the finally block has closed the stream and the
            // connection.
            midlet.showScreen(previousScreen);
        } else if (c == backCommand) {
            listDirectory();
        } else if (c == cancelCommand) {
            midlet.showScreen(previousScreen);
        }
    }

    final void listDirectory() {
        FileConnection fconn = null;
        try {
            Enumeration e;
            List l;
            // At the root the rows come from the registry and there is no ".." row; below it the
            // directory is opened and ".." is always the first row.
            if ("/".equals(path)) {
                e = FileSystemRegistry.listRoots();
                l = new List(path, List.IMPLICIT);
            } else {
                fconn = (FileConnection) Connector.open("file://localhost/" + path);
                e = fconn.list();
                l = new List(path, List.IMPLICIT);
                l.append("..", dirIcon);
            }
            String str;
            while (e.hasMoreElements()) {
                str = (String) e.nextElement();
                // Listed names that end in '/' are directories and get the directory icon; all
                // others get the file icon.
                if (str.charAt(str.length() - 1) == '/') {
                    l.append(str, dirIcon);
                } else {
                    l.append(str, fileIcon);
                }
            }
            l.setTitle("Pilih Direktori");
            l.setSelectCommand(viewCommand);
            // OK is offered only inside a directory, so saving directly at the "/" level is never
            // possible.
            if (!"/".equals(path)) {
                l.addCommand(okCommand);
            }
            l.addCommand(cancelCommand);
            l.setCommandListener(this);
            midlet.showScreen(l);
        } catch (IOException ioe) {
            midlet.showScreen(previousScreen);
        } catch (SecurityException se) {
            midlet.showScreen(previousScreen);
        } catch (Exception e) {
            midlet.showScreen(previousScreen);
        } finally {
            try {
                if (fconn != null) {
                    fconn.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * From the root, the chosen name becomes the whole path and ".." is ignored; otherwise ".."
     * drops the last segment and any other name is appended. Example: from "E:/Images/" (length
     * 10), ".." searches for '/' up to index 8, finds index 2 and gives "E:/"; from "E:/" no
     * earlier '/' is found, so path goes back to "/".
     */
    final void changeDirectory(String str) {
        if (path.equals("/")) {
            if (str.equals("..")) {
                return;
            }
            path = str;
        } else if (str.equals("..")) {
            int i = path.lastIndexOf('/', path.length() - 2);
            if (i != -1) {
                path = path.substring(0, i + 1);
            } else {
                path = "/";
            }
        } else {
            path += str;
        }
        listDirectory();
    }
}
