/*
 * Edits the sound type, a 0 to 10 gauge and the vibrate flag: loadSettings fills the controls from
 * the settings, and OK writes them back and saves, while cancel returns without saving. The gauge
 * is labelled as volume but reads and writes the refresh interval, in steps of ten.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class NotificationSettingsForm extends Form implements CommandListener {

    public NotificationSettingsForm(CJMMIDlet midlet, Displayable returnScreen) {
        super("Notifikasi");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        setCommandListener(this);
        addCommand(okCommand);
        addCommand(cancelCommand);
        soundChoice = new ChoiceGroup("Suara:", Choice.EXCLUSIVE, new String[] { "Diam", "Beep", "Nada", "Suara" }, null);
        vibrateChoice = new ChoiceGroup("Getar?", Choice.EXCLUSIVE, new String[] { "Ya", "Tidak" }, null);
        append(soundChoice);
        append(volumeGauge);
        append(vibrateChoice);
    }

    public final void loadSettings() {
        // mode must be 0 to 3 to match the four choices.
        soundChoice.setSelectedIndex(midlet.settings.soundType, true);
        // Integer division drops the ones digit: an interval of 35 shows as 3 and is saved back as
        // 30 on OK; MIDP clamps values above the gauge maximum of 10, so intervals above 100 show
        // as 10.
        volumeGauge.setValue(midlet.settings.refreshInterval/10);
        // Choice 0 is yes, so true maps to index 0 and false to index 1, matching the test made on
        // OK.
        vibrateChoice.setSelectedIndex((midlet.settings.vibrate ? 0 : 1), true);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            midlet.settings.soundType = soundChoice.getSelectedIndex();
            midlet.settings.refreshInterval = volumeGauge.getValue() * 10;
            midlet.settings.vibrate = (vibrateChoice.getSelectedIndex() == 0);
            midlet.settings.save();
        }
        midlet.showScreen(returnScreen);
    }

    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Batal", Command.BACK, 2);
    private ChoiceGroup soundChoice, vibrateChoice;
    private Displayable returnScreen;
    private CJMMIDlet midlet;
    private Gauge volumeGauge = new Gauge("Volume:", true, 10, 0);
}
