import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.ChatServer;

/**
 * CJMMIDlet in MicroEmulator's headless host, worked screen by screen as its user works it: items
 * are picked, fields filled and commands given on whatever screen is showing, on the host's event
 * thread. The stand-in server runs on this machine; server.example points here (stubs/hosts).
 */
final class Phone {

    /**
     * Every wait in these tests gives up after 15 seconds.
     */
    static final long WAIT = 15000;
    private static ChatServer server;
    final CJMMIDlet midlet;

    private Phone(CJMMIDlet midlet) {
        this.midlet = midlet;
    }

    /** The stand-in server, started once per test JVM from a fresh seed. */
    static synchronized ChatServer server() throws Exception {
        if (server == null) {
            // One server serves every test in the JVM, so forums, passwords and photos changed by
            // one test stay for the next.
            server = new ChatServer("stubs/server/standin/seed.txt", "server.example", 1236, 9554, 1237).start();
        }
        return server;
    }

    /** A phone whose record stores are empty. */
    static Phone fresh() throws Exception {
        // Deleting MicroEmulator's home folder empties the record stores and the file system that
        // photos are saved into.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first, as File.delete fails on a directory that is not empty; a missing
        // folder is ignored.
        file.delete();
    }

    /** Launches the MIDlet, as the host does, keeping whatever its record stores hold. */
    static Phone start() throws Exception {
        // The server runs before the MIDlet starts, so its first connection finds it.
        server();
        // The MIDlet already current is remembered so the wait below does not return it; only a
        // new CJMMIDlet ends the wait.
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
                "CJMMIDlet", "--propertiesjad", "src/main/jad/cjm.jad"});
        long end = System.currentTimeMillis() + WAIT;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof CJMMIDlet) || MIDletBridge.getCurrentMIDlet() == before) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        return new Phone((CJMMIDlet) MIDletBridge.getCurrentMIDlet());
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until a screen with this title shows, and returns it. */
    Displayable await(String title) throws Exception {
        return await(title, Displayable.class);
    }

    private Displayable await(String title, Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            Displayable d = current();
            // The type check keeps an alert from matching a screen that has the same title.
            if (type.isInstance(d) && title.equals(d.getTitle())) {
                return d;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for \"" + title + "\", showing " + describe(d));
            }
            Thread.sleep(50);
        }
    }

    /** Waits for an alert with this title and returns its text. */
    String alert(String title) throws Exception {
        return ((Alert) await(title, Alert.class)).getString();
    }

    static String describe(Displayable d) {
        if (d == null) {
            return "nothing";
        }
        return d.getClass().getSimpleName() + " \"" + d.getTitle() + "\": " + text(d);
    }

    /** What the screen shows in words. */
    static String text(Displayable d) {
        StringBuilder b = new StringBuilder();
        if (d instanceof Alert) {
            b.append(((Alert) d).getString());
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                b.append(((List) d).getString(i)).append('\n');
            }
        } else if (d instanceof Form) {
            for (int i = 0; i < ((Form) d).size(); i++) {
                Item item = ((Form) d).get(i);
                if (item instanceof StringItem) {
                    b.append(((StringItem) item).getText()).append('\n');
                }
            }
        } else if (d instanceof TextBox) {
            b.append(((TextBox) d).getString());
        } else if (d instanceof ui.BaseScreen) {
            // Copies, as the connection's thread may be adding lines meanwhile.
            for (Object line : new Vector<>((Vector<?>) get(ui.BaseScreen.class, d, "lines"))) {
                for (Object piece : new Vector<>((Vector<?>) get(line.getClass(), line, "pieces"))) {
                    Object text = get(piece.getClass(), piece, "text");
                    // A piece with no text is an icon.
                    b.append(text == null ? "[ikon]" : text);
                }
                b.append('\n');
            }
        }
        return b.toString();
    }

    /**
     * Reads a field declared on that class, whatever its access; a renamed field fails as an
     * AssertionError.
     */
    private static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls a no-argument method declared on that class, whatever its access.
     */
    private static Object call(Class<?> type, Object owner, String name) {
        try {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the work on the host's event thread and waits for it. */
    void onUiThread(Runnable work) throws Exception {
        // Once the MIDlet has ended nothing runs the work, so this returns at once instead of
        // waiting out WAIT.
        if (MIDletBridge.getMIDletContext(midlet) == null) {
            return; // the MIDlet has ended
        }
        // Arrays let the work, running on another thread, hand back its outcome.
        final Throwable[] failure = new Throwable[1];
        final Object done = new Object();
        final boolean[] finished = new boolean[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            synchronized (done) {
                finished[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + WAIT;
            // After WAIT it stops waiting even if the work has not run; only a thrown failure is
            // reported.
            while (!finished[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Gives the command with this label on the screen showing. */
    void command(String label) throws Exception {
        // The connection's thread may add a screen's commands after its lines.
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            Displayable d = current();
            // The commands are copied, as the connection's thread may add some while they are
            // read.
            for (Object c : new Vector<>((Vector<?>) call(Displayable.class, d, "getCommands"))) {
                if (((Command) c).getLabel().equals(label)) {
                    give((Command) c, d);
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no command \"" + label + "\" on " + describe(d));
            }
            Thread.sleep(50);
        }
    }

    private void give(Command c, Displayable d) throws Exception {
        CommandListener listener = (CommandListener) call(Displayable.class, d, "getCommandListener");
        onUiThread(() -> listener.commandAction(c, d));
        // A screen the command shows is set by a later event; let it through.
        onUiThread(() -> { });
    }

    /** Dismisses the alert showing. */
    void dismiss() throws Exception {
        give(Alert.DISMISS_COMMAND, current());
    }

    /** Picks the first row of the list showing that starts with this text. */
    void select(String row) throws Exception {
        // The row is highlighted first, so SELECT_COMMAND acts on it.
        give(List.SELECT_COMMAND, highlight(row));
    }

    /** Moves to the first row of the list showing that starts with this text. */
    List highlight(String row) throws Exception {
        // Fails with a ClassCastException unless a List is showing.
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(row)) {
                final int index = i;
                onUiThread(() -> list.setSelectedIndex(index, true));
                return list;
            }
        }
        throw new AssertionError("no row \"" + row + "\" on " + describe(list));
    }

    /** Types into the text box showing, or into the form's field with this label. */
    void type(String label, String text) throws Exception {
        Displayable d = current();
        if (d instanceof TextBox) {
            onUiThread(() -> ((TextBox) d).setString(text));
            return;
        }
        // On a Form, only a TextField found by its label can be typed into.
        onUiThread(() -> ((TextField) item((Form) d, label)).setString(text));
    }

    /** Chooses an entry of the form's choice with this label, or sets its gauge. */
    void choose(String label, int index) throws Exception {
        Item item = item((Form) current(), label);
        // On a multiple choice this flips the entry; on an exclusive one, an entry already chosen
        // stays chosen.
        onUiThread(() -> {
            if (item instanceof Gauge) {
                ((Gauge) item).setValue(index);
            } else {
                ((ChoiceGroup) item).setSelectedIndex(index, !((ChoiceGroup) item).isSelected(index));
            }
        });
    }

    /** The chosen entry of the form's choice with this label, or its gauge's value. */
    int chosen(String label) {
        Item item = item((Form) current(), label);
        // For a choice this is the first selected entry, or -1 if none is selected.
        return item instanceof Gauge ? ((Gauge) item).getValue() : ((ChoiceGroup) item).getSelectedIndex();
    }

    private static Item item(Form form, String label) {
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return form.get(i);
            }
        }
        throw new AssertionError("no field \"" + label + "\" on " + describe(form));
    }

    /** Presses the key of a game action (Canvas.FIRE, LEFT, ...) on the canvas showing. */
    void key(int gameAction) throws Exception {
        Canvas canvas = (Canvas) current();
        // keyPressed is protected on Canvas, so it is called by reflection with the key that
        // getKeyCode maps the game action to.
        Method pressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        pressed.setAccessible(true);
        onUiThread(() -> {
            try {
                pressed.invoke(canvas, canvas.getKeyCode(gameAction));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Opens the logged-in user's Menu from the screen showing and picks an item. */
    void menu(String item) throws Exception {
        command("Menu");
        await("Menu");
        select(item);
    }

    /** Menu > Logout, Keluar, and the MIDlet launched again. */
    Phone logOutAndRestart() throws Exception {
        menu("Logout");
        await("Menu Utama");
        select("Keluar");
        // The restart keeps the record stores, so the settings saved before logout are read again.
        return start();
    }

    /** Waits until the screen showing has this title and its text contains the words. */
    Displayable awaitText(String title, String words) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            Displayable d = current();
            // The text is rebuilt on every poll, so lines arriving later are seen.
            if (d != null && title.equals(d.getTitle()) && text(d).contains(words)) {
                return d;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for \"" + words + "\" on \"" + title + "\", showing " + describe(d));
            }
            Thread.sleep(50);
        }
    }
}
