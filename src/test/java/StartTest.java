/*
 * Walks a first run: the splash, the four-item main menu, the help alert from Bantuan and the
 * about alert under Lain-Lain, each dismissed back to its menu. It then leaves with Keluar and
 * checks that a new start reaches the main menu again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 1 and 2: start, help and about, leaving. */
public class StartTest {

    @Test
    public void splashThenMainMenuHelpAboutAndExit() throws Exception {
        Phone phone = Phone.fresh();
        phone.await("Messenger");
        phone.await("Menu Utama");
        assertEquals("Mulai Di Sini\nBantuan\nLain-Lain\nKeluar\n", Phone.text(phone.current()));
        phone.select("Bantuan");
        assertTrue(phone.alert("Bantuan").startsWith("CND IM adalah sebuah aplikasi messenger"));
        phone.dismiss();
        phone.await("Menu Utama");
        phone.select("Lain-Lain");
        phone.await("Lain-Lain");
        phone.select("Tentang");
        assertTrue(phone.alert("Tentang").contains("Versi 1.0"));
        phone.dismiss();
        phone.await("Lain-Lain");
        phone.command("Tutup");
        phone.await("Menu Utama");
        phone.select("Keluar");
        Phone again = Phone.start();
        again.await("Menu Utama");
        System.out.println("second " + again.midlet + " first " + phone.midlet);
    }
}
