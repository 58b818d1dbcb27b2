/*
 * A JUnit test of diaries. It reads the list of latest diaries, pages back and forth through one
 * member's diary, and opens a chat from the list. It then checks the empty message for a member
 * with no diary. Last, it tries an icon where it would not fit, is refused a one-word diary, sends
 * a valid one and finds it at the top of the latest list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Job 13: diaries. */
public class DiaryTest {

    @Test
    public void readPageAndWriteDiaries() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.menu("Diary");
        phone.await("Diary");
        phone.select("Lihat Diary Terbaru");
        phone.awaitText("Lihat Diary Terbaru", "ani Besok libur panjang :)");
        // Each list entry is the name followed by the diary text, with the icon code left as
        // typed.
        assertEquals("joko Kopi pagi di Surabaya\nani Besok libur panjang :)\n", Phone.text(phone.current()));
        phone.select("ani");
        phone.awaitText("Diary ani", "Halaman: 1/2");
        // On the diary page the same icon is shown as "[ikon]", and the heading counts pages as
        // current/total.
        assertEquals("Halaman: 1/2\nTanggal: 05-12-2026\nIsi: Besok libur panjang [ikon]\n", Phone.text(phone.current()));
        phone.command("Berikutnya");
        phone.awaitText("Diary ani", "Halaman: 2/2\nTanggal: 01-12-2026\nIsi: Hari ini aku senang sekali");
        phone.command("Sebelumnya");
        phone.awaitText("Diary ani", "Halaman: 1/2");
        phone.command("Tutup");
        phone.await("Lihat Diary Terbaru");
        phone.highlight("joko");
        // Chat acts on the highlighted entry and opens that member's profile window.
        phone.command("Chat");
        phone.awaitText("joko", "Nama: joko");
        phone.command("Tutup");
        phone.await("Lihat Diary Terbaru");
        phone.command("Tutup");
        phone.await("Diary");

        phone.select("Lihat Diary Seseorang");
        phone.await("Lihat Diary Seseorang");
        phone.type("Masukkan Nama:", "sari");
        phone.command("OK");
        phone.awaitText("Diary sari", "Belum ada diary.");
        phone.command("Tutup");
        phone.await("Diary");

        phone.select("Tulis Diary");
        phone.await("Tulis Diary");
        // Two characters short of the 150: an icon would not fit, and is left out.
        String full = "Senang sekali " + "x".repeat(134);
        phone.type(null, full);
        phone.command("Sisipkan Ikon");
        phone.await("Senyum");
        phone.command("Pilih");
        phone.await("Tulis Diary");
        // The text must be unchanged after the icon is chosen.
        assertEquals(full, ((TextBox) phone.current()).getString());
        // Typing replaces the whole text, so a single word is left and must be refused.
        phone.type(null, "Senang");
        phone.command("OK");
        assertEquals("Diary minimum harus berisi 2 kata.", phone.alert("Tulis Diary"));
        phone.dismiss();
        phone.await("Tulis Diary");
        phone.type(null, "Senang sekali hari ini");
        phone.command("OK");
        // The alert title differs from the screen title.
        assertEquals("Diary berhasil dikirim.", phone.alert("CND IM"));
        phone.dismiss();
        phone.await("Diary");
        phone.select("Lihat Diary Terbaru");
        phone.awaitText("Lihat Diary Terbaru", "budi Senang sekali hari ini");
        // The new diary must come first in the list.
        assertTrue(Phone.text(phone.current()).startsWith("budi "));
    }
}
