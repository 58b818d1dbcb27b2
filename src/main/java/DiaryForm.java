import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class DiaryForm extends ui.BaseScreen implements ui.InputListener, CommandListener {
    private Command nextCommand = new Command("Berikutnya", Command.SCREEN, 1);
    private Command previousCommand = new Command("Sebelumnya", Command.SCREEN, 2);
    private Command closeCommand = new Command("Tutup", Command.BACK, 3);
    public Displayable backScreen;
    private CJMMIDlet midlet;
    private int lineIndex = 0;
    private char mode = 0;
    private String userName;
    private int currentPage = 1;
    private int pageCount = 1;
    private Vector entries = new Vector();

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onKey(int keyCode) {
        if (this.getGameAction(keyCode) == LEFT) {
            this.previousPage();
        } else if (this.getGameAction(keyCode) == RIGHT) {
            this.nextPage();
        }

    }

    DiaryForm(CJMMIDlet midlet, Displayable previous) {
        super(null);
        this.setMargin(3);
        this.setLineSpacing(8);
        this.setInputListener(this);
        this.midlet = midlet;
        this.backScreen = null;
        this.setCommandListener(this);
        this.mode = 1;
        this.addCommand(this.closeCommand);
    }

    public final void showDiary(String title, String name) {
        this.currentPage = 1;
        this.pageCount = 1;
        this.entries.removeAllElements();
        this.clearLines();
        this.lineIndex = 0;
        this.setTitle(title);
        this.userName = name;
        if (this.mode == 2) {
            this.removeCommand(this.previousCommand);
            this.removeCommand(this.nextCommand);
            this.mode = 1;
        }

        this.beginUpdate();
        int previousCount = this.lineCount();
        this.addText("Tunggu sebentar...", 16711680, 0, this.lineIndex);
        this.finishLine(this.lineIndex);
        this.updateScroll(previousCount);
        this.endUpdate();
        ++this.lineIndex;
    }

    // "page/pages", then the entries; control characters 1, 3 and 2 separate these parts, the entries and date from text.
    public final void parseDiary(String data) {
        data = data.trim();
        if (data.length() == 0) {
            this.removeLine(0);
            --this.lineIndex;
            this.addText("Belum ada diary.", 16711680, 0, this.lineIndex);
        } else {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(data, "\u0001");
            String pageInfo = tokenizer.nextToken();
            String entryData = tokenizer.nextToken();
            tokenizer = new DelimitedTokenizer(pageInfo, "/");
            this.currentPage = Integer.parseInt(tokenizer.nextToken());
            this.pageCount = Integer.parseInt(tokenizer.nextToken());
            tokenizer = new DelimitedTokenizer(entryData, "\u0003");

            while(tokenizer.hasMoreTokens()) {
                String entry = tokenizer.nextToken();
                DelimitedTokenizer fields = new DelimitedTokenizer(entry, "\u0002");
                String date = fields.nextToken();
                String text = fields.nextToken();
                this.entries.addElement(new StringPair(date, text));
            }

            this.showPage(this.currentPage);
            if (this.mode == 1) {
                this.mode = 2;
                this.addCommand(this.previousCommand);
                this.addCommand(this.nextCommand);
            }

        }
    }

    private void showPage(int page) {
        StringPair entry = (StringPair)this.entries.elementAt(page - 1);
        this.clearLines();
        this.lineIndex = 0;
        this.appendLine("Halaman: ", (new StringBuffer()).append(page).append("/").append(this.pageCount).toString());
        this.appendLine("Tanggal: ", entry.first);
        String text = entry.second;
        String label = "Isi: ";
        this.beginUpdate();
        int previousCount = this.lineCount();
        this.addText(label, 16711680, 1, this.lineIndex);
        this.midlet.smileySelector.render(this, text, 0, 255, this.lineIndex);
        this.finishLine(this.lineIndex);
        this.updateScroll(previousCount);
        this.endUpdate();
        ++this.lineIndex;
    }

    private void appendLine(String label, String value) {
        this.beginUpdate();
        int previousCount = this.lineCount();
        this.addText(label, 16711680, 1, this.lineIndex);
        this.addText(value, 255, 0, this.lineIndex);
        this.finishLine(this.lineIndex);
        this.updateScroll(previousCount);
        this.endUpdate();
        ++this.lineIndex;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.nextCommand) {
            this.nextPage();
        } else if (command == this.previousCommand) {
            this.previousPage();
        } else if (command == this.closeCommand) {
            this.midlet.showScreen(this.backScreen);
        }

    }

    private void previousPage() {
        if (this.currentPage > 1) {
            --this.currentPage;
            this.showPage(this.currentPage);
        }

    }

    private void nextPage() {
        if (this.currentPage < this.pageCount) {
            ++this.currentPage;
            if (this.currentPage - 1 >= this.entries.size()) {
                this.clearLines();
                this.lineIndex = 0;
                this.beginUpdate();
                int previousCount = this.lineCount();
                this.addText("Tunggu sebentar...", 16711680, 0, this.lineIndex);
                this.finishLine(this.lineIndex);
                this.updateScroll(previousCount);
                this.endUpdate();
                ++this.lineIndex;
                this.midlet.requestDiary(this.userName, this.currentPage);
            } else {
                this.showPage(this.currentPage);
            }
        }

    }
}
