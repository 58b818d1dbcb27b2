/*
 * Logs in and runs the search form with its initial choices, then checks the single result and the
 * request the server got. It opens and closes that member's profile, then searches again with
 * other sex and age choices and expects no match.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: search. */
public class SearchTest {

    @Test
    public void searchFindsMembersAndOpensAChat() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.menu("Pencarian");
        phone.await("Cari");
        // Wanita (chosen from the start), 17-22 and up, Jakarta.
        phone.command("OK");
        phone.awaitText("Hasil Pencarian", "sari");
        assertEquals("sari\n", Phone.text(phone.current()));
        AccountTest.awaitReceived("budi: search|w%17%Jakarta%");
        phone.select("sari");
        phone.awaitText("sari", "Nama: sari");
        phone.command("Tutup");
        phone.await("Hasil Pencarian");

        phone.command("Cari Lagi");
        phone.await("Cari");
        phone.choose("Jenis Kelamin:", 0);
        phone.choose("Umur:", 5);
        phone.command("OK");
        phone.awaitText("Hasil Pencarian", "Tidak ditemukan.");
    }
}
