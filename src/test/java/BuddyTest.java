/*
 * A JUnit test of the buddy list. It adds entries through the Tambah form and checks the alerts
 * for a duplicate name, the user's own name and an unregistered name. It also feeds a profile
 * reply straight to the application, views and deletes buddies, and finally starts the application
 * again to show that the list was kept.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: the buddy list. */
public class BuddyTest {

    /**
     * Leaves the outcome to the caller, which waits for the list or for an alert.
     */
    private static void add(Phone phone, String name) throws Exception {
        phone.command("Tambah");
        phone.await("Tambah");
        phone.type("Masukkan Nama:", name);
        phone.command("OK");
    }

    @Test
    public void buddiesAreCheckedKeptAndDeleted() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.menu("Buddy List");
        phone.await("Buddy List");
        add(phone, "ani");
        phone.awaitText("Buddy List", "ani");
        add(phone, "joko");
        phone.awaitText("Buddy List", "joko");
        // Entries keep the order in which they were added, and the first one shows the female
        // photo.
        assertEquals("ani\njoko\n", Phone.text(phone.current()));
        assertEquals(phone.midlet.imageFemalePhoto, ((javax.microedition.lcdui.List) phone.current()).getImage(0));
        // Differs from an existing entry only in case, yet it is still refused.
        add(phone, "Ani");
        assertEquals("Nama tersebut sudah ada.", phone.alert("Buddy List"));
        phone.dismiss();
        // After either alert, the Tambah form is open again for another try.
        phone.await("Tambah");
        phone.type("Masukkan Nama:", "budi");
        phone.command("OK");
        assertEquals("Nama tersebut adalah nama anda sendiri.", phone.alert("Buddy List"));
        phone.dismiss();
        phone.await("Tambah");
        phone.type("Masukkan Nama:", "nobody");
        phone.command("OK");
        phone.awaitText("Cek Profile", "Nama tersebut belum terdaftar.");
        phone.command("Batal");
        phone.await("Buddy List");
        // A reply of name and sex alone: the fields it lacks are blank, not joko's from before.
        phone.midlet.handleServerMessage("profil3_ex|nobody&p");
        phone.awaitText("Buddy List", "nobody");
        assertEquals(phone.midlet.imageSexMale, ((javax.microedition.lcdui.List) phone.current()).getImage(2));

        phone.select("joko");
        phone.awaitText("joko", "Nama: joko");
        phone.command("Tutup");
        phone.await("Buddy List");
        phone.highlight("ani");
        phone.command("Hapus");
        phone.awaitText("Buddy List", "joko");
        // Deleting the first entry keeps the order of the rest.
        assertEquals("joko\nnobody\n", Phone.text(phone.current()));
        phone.command("Tutup");
        phone.await("Menu");
        phone.select("Logout");
        phone.await("Menu Utama");
        phone.select("Keluar");

        // Starting again, without a fresh state, lands on the online list, and the buddies from
        // before must still be there.
        Phone again = Phone.start();
        again.await("Yang Lagi Online");
        again.menu("Buddy List");
        assertEquals("joko\nnobody\n", Phone.text(again.await("Buddy List")));
    }
}
