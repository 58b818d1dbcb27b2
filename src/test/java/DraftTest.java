/*
 * A JUnit test of drafts. From the message box it opens a list of 10 drafts, where choosing one
 * puts its full text in the box. Editing a draft replaces its entry, and the edit must survive a
 * logout and restart, where it is read back at index 2.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Job 16: drafts. */
public class DraftTest {

    @Test
    public void draftsFillTheTextBoxAndEditsAreKept() throws Exception {
        Peer joko = new Peer("joko", "kopi");
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.awaitText("Yang Lagi Online", "joko");
        phone.select("joko");
        phone.awaitText("joko", "Via: GPRS");
        phone.command("Ketik Pesan");
        phone.await("Ketik Pesan");
        phone.command("Ambil dari Draft");
        phone.await("Draft Rayuan");
        // The list must hold exactly 10 drafts.
        assertEquals(10, ((javax.microedition.lcdui.List) phone.current()).size());
        phone.select("Namamu imut2");
        phone.await("Ketik Pesan");
        // The entry label is only the start; the box receives the whole draft.
        assertEquals("Namamu imut2 gt,pasti seimut2 orgnya.Boleh nalan? Balas ak ya! :)", ((TextBox) phone.current()).getString());

        phone.command("Ambil dari Draft");
        phone.await("Draft Rayuan");
        phone.highlight("Namamu keren");
        phone.command("Edit");
        phone.await("Edit Draft");
        phone.type(null, "Hai, kenalan yuk?");
        phone.command("OK");
        // The edited text becomes the entry's label.
        phone.awaitText("Draft Rayuan", "Hai, kenalan yuk?");
        phone.command("Tutup");
        phone.await("Ketik Pesan");
        phone.command("Batal");
        phone.await("joko");
        // Continues on the new Phone that is returned, not the old one.
        Phone again = phone.logOutAndRestart();
        again.await("Yang Lagi Online");
        again.awaitText("Yang Lagi Online", "joko");
        again.select("joko");
        again.awaitText("joko", "Via: GPRS");
        again.command("Ketik Pesan");
        again.await("Ketik Pesan");
        again.command("Ambil dari Draft");
        // The edited draft is expected as the third entry.
        assertEquals("Hai, kenalan yuk?", ((javax.microedition.lcdui.List) again.await("Draft Rayuan")).getString(2));
    }
}
