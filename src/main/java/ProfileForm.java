import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ProfileForm extends ui.BaseScreen implements ui.InputListener, CommandListener {
    private Command closeCommand = new Command("Tutup", Command.BACK, 1);
    private Command cityCommand = new Command("Ganti Kota", Command.SCREEN, 2);
    private Command genderCommand = new Command("Ganti Kelamin", Command.SCREEN, 4);
    private Command ageCommand = new Command("Ganti Umur", Command.SCREEN, 3);
    private Command passwordCommand = new Command("Ganti Password", Command.SCREEN, 5);
    private Command cancelCommand = new Command("Batal", Command.BACK, 1);
    public Displayable backScreen;
    private CJMMIDlet midlet;
    private int fieldIndex = 0;
    private char mode = 0;
    private String[] fieldLabels = new String[]{"Nama: ", "Jenis Kelamin: ", "Umur: ", "Kota: ", "Foto: ", "Diary: ", "Last Online: ", "Via: "};
    private String[] fieldValues = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
    private String userName;

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onKey(int keyCode) {
    }

    ProfileForm(CJMMIDlet midlet, Displayable previous) {
        super(null);
        this.setMargin(3);
        this.setLineSpacing(8);
        this.setInputListener(this);
        this.midlet = midlet;
        this.backScreen = null;
        this.setCommandListener(this);
        this.mode = 1;
        this.addCommand(this.cancelCommand);
    }

    public final void showProfile(String title, String name) {
        this.clearLines();
        this.fieldIndex = 0;
        this.setTitle(title);
        this.userName = name;
        if (this.mode == 2) {
            this.removeCommand(this.passwordCommand);
            this.removeCommand(this.genderCommand);
            this.removeCommand(this.ageCommand);
            this.removeCommand(this.cityCommand);
            this.removeCommand(this.closeCommand);
            this.mode = 1;
            this.addCommand(this.cancelCommand);
        }

        this.beginUpdate();
        int previousCount = this.lineCount();
        this.addText("Tunggu sebentar...", 16711680, 0, this.fieldIndex);
        this.finishLine(this.fieldIndex);
        this.updateScroll(previousCount);
        this.endUpdate();
        ++this.fieldIndex;
    }

    // The fields arrive '&'-separated in the order of fieldLabels.
    public final void fillFields(String data) {
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(data, "&");
        int index = 0;

        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (index == 0) {
                token = token.trim();
                if (token.length() <= 0) {
                    this.removeLine(0);
                    --this.fieldIndex;
                    this.addText("Nama tersebut belum terdaftar.", 16711680, 0, this.fieldIndex);
                    break;
                }

                if (this.userName.toLowerCase().compareTo(token.toLowerCase()) != 0) {
                    return;
                }

                this.removeLine(0);
                --this.fieldIndex;
            } else if (index != 1) {
                if (index == 4 || index == 5) {
                    if ("1".compareTo(token.toLowerCase()) == 0) {
                        token = "Ada";
                    } else {
                        token = "Tidak ada";
                    }
                } else if (index == 7) {
                    if ("1".compareTo(token.toLowerCase()) == 0) {
                        token = "GPRS";
                    } else {
                        token = "SMS";
                    }
                }
            } else if ("w".compareTo(token.toLowerCase()) == 0) {
                token = "Wanita";
            } else {
                token = "Pria";
            }

            this.beginUpdate();
            int previousCount = this.lineCount();
            this.addText(this.fieldLabels[index], 16711680, 1, this.fieldIndex);
            this.addText(token, 16711680, 0, this.fieldIndex);
            this.fieldValues[index] = token;
            this.finishLine(this.fieldIndex);
            this.updateScroll(previousCount);
            this.endUpdate();
            ++this.fieldIndex;
            ++index;
            if (index >= this.fieldLabels.length) {
                break;
            }
        }

        this.removeCommand(this.cancelCommand);
        this.mode = 2;
        this.addCommand(this.closeCommand);
        if (this.userName.toLowerCase().compareTo(this.midlet.settings.userName.toLowerCase()) == 0) {
            this.addCommand(this.cityCommand);
            this.addCommand(this.genderCommand);
            this.addCommand(this.ageCommand);
            this.addCommand(this.passwordCommand);
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.closeCommand) {
            this.midlet.showScreen(this.backScreen);
        } else if (command == this.passwordCommand) {
            this.midlet.showProfileEdit('\u0000', "Ganti Password", this.midlet.settings.password);
        } else if (command == this.genderCommand) {
            this.midlet.showProfileEdit('\u0001', "Ganti Kelamin", this.fieldValues[1]);
        } else if (command == this.ageCommand) {
            this.midlet.showProfileEdit('\u0002', "Ganti Umur", this.fieldValues[2]);
        } else if (command == this.cityCommand) {
            this.midlet.showProfileEdit('\u0003', "Ganti Kota", this.fieldValues[3]);
        } else if (command == this.cancelCommand) {
            this.midlet.showScreen(this.backScreen);
        }

    }
}
