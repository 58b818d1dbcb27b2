/*
 * JUnit tests that drive the application through the Phone helper: logging in and out, refused
 * logins, a forgotten password sent by SMS, refreshing the online list, and leaving the community.
 * logIn, openLoginMenu and enterNameAndPassword are shared steps, and other tests reuse logIn.
 * Each step waits for the expected screen before acting, so the calls must follow the menu order.
 * Server-side effects are checked through Phone.server(), whose received and outbox lists awaitIn
 * polls until an entry appears or Phone.WAIT runs out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Jobs 5, 6, 7, 19 and 20: log in, forgotten password, the online list, unreg, leaving. */
public class AccountTest {

    /** From Menu Utama through the login menu to the online list. */
    static Phone logIn(Phone phone, String name, String password) throws Exception {
        // Expects the application to be on the main menu when called.
        phone.await("Menu Utama");
        openLoginMenu(phone);
        enterNameAndPassword(phone, name, password);
        phone.select("Ya, Kirim");
        phone.await("Yang Lagi Online");
        return phone;
    }

    /** Menu Utama > Mulai Di Sini > "Saya sudah anggota", to the login menu. */
    static void openLoginMenu(Phone phone) throws Exception {
        phone.select("Mulai Di Sini");
        // Waits for the submenu so the next select does not act on the main menu.
        phone.await("Mulai Di Sini");
        phone.select("Saya sudah anggota");
    }

    static void enterNameAndPassword(Phone phone, String name, String password) throws Exception {
        phone.awaitText("Login", "Masukkan Nama");
        phone.select("Masukkan Nama");
        phone.type("Masukkan Nama:", name);
        phone.command("OK");
        // After the name is entered, the test waits for the password item on the Login screen
        // before selecting it, and the same holds for "Ya, Kirim" after the password.
        phone.awaitText("Login", "Masukkan Password");
        phone.select("Masukkan Password");
        phone.type("Masukkan Password:", password);
        phone.command("OK");
        phone.awaitText("Login", "Ya, Kirim");
    }

    @Test
    public void logInShowsWhoIsOnlineAndLogOutLeaves() throws Exception {
        Phone phone = logIn(Phone.fresh(), "budi", "rahasia");
        assertTrue(Phone.server().isOnline("budi"));
        // The list must show the other member marked as reached by SMS, and must not show the
        // logged-in user.
        phone.awaitText("Yang Lagi Online", "sari (via sms)");
        assertFalse(Phone.text(phone.current()).contains("budi"));
        phone.menu("Logout");
        phone.await("Menu Utama");
        // Gives the server time to handle the logout before its state is checked.
        Thread.sleep(500);
        assertFalse(Phone.server().isOnline("budi"));
    }

    @Test
    public void wrongPasswordEmptyFieldsAndNoServerAreRefused() throws Exception {
        Phone phone = Phone.fresh();
        phone.await("Menu Utama");
        openLoginMenu(phone);
        phone.awaitText("Login", "Masukkan Nama");
        phone.select("Masukkan Nama");
        phone.command("OK");
        assertEquals("Nama tidak boleh kosong!", phone.alert("Login"));
        // After the alert is dismissed, the name entry is expected to be open again, since the
        // text is typed without reselecting the item.
        phone.dismiss();
        phone.type("Masukkan Nama:", "budi");
        phone.command("OK");
        phone.awaitText("Login", "Masukkan Password");
        phone.select("Masukkan Password");
        phone.command("OK");
        assertEquals("password tidak boleh kosong!", phone.alert("Login"));
        phone.dismiss();
        phone.type("Masukkan Password:", "salah");
        phone.command("OK");
        phone.awaitText("Login", "Ya, Kirim");
        phone.select("Ya, Kirim");
        assertEquals("Nama dan password salah!", phone.alert("Login"));
        phone.dismiss();
        phone.await("Menu Utama");
        // Port 1 makes the next connection attempt fail.
        phone.midlet.settings.port = 1;
        openLoginMenu(phone);
        phone.awaitText("Login", "Ya, Kirim");
        phone.select("Ya, Kirim");
        // MicroEmulator refuses the socket with an IOException (not ConnectionNotFoundException),
        // so the alert is the IO error; when the refusal beats the progress screen, the menu that
        // follows it covers the alert.
        long end = System.currentTimeMillis() + Phone.WAIT;
        while (!"Menu Utama".equals(phone.current().getTitle()) && !Phone.text(phone.current()).startsWith("IO error!")) {
            // Fails with a description of the current screen once the deadline passes.
            assertTrue(Phone.describe(phone.current()), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertFalse(phone.midlet.network.isConnected());
    }

    @Test
    public void forgottenPasswordGoesBySms() throws Exception {
        // The application reads this property as its own phone number, and the expected SMS begins
        // with that number.
        System.setProperty("cjm.sms.phone", "081200000004");
        Phone phone = Phone.fresh();
        phone.await("Menu Utama");
        openLoginMenu(phone);
        phone.awaitText("Login", "Lupa Password");
        phone.select("Lupa Password");
        assertEquals("Kami akan mengirim SMS untuk memberitahukan password anda.", phone.alert("Lupa Password"));
        phone.dismiss();
        phone.awaitText("Login", "Lupa Password");
        awaitSms("081200000004: Password kamu: kopi");
    }

    static void awaitSms(String sms) throws Exception {
        awaitIn(Phone.server().outbox, sms);
    }

    /** Waits until the stand-in server has received this line ("name: command|..."). */
    static void awaitReceived(String line) throws Exception {
        awaitIn(Phone.server().received, line);
    }

    /**
     * Polls every 50 ms for an element equal to entry, and after Phone.WAIT ms fails with the
     * list's contents.
     */
    private static void awaitIn(java.util.List<String> list, String entry) throws Exception {
        long end = System.currentTimeMillis() + Phone.WAIT;
        while (!list.contains(entry)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + entry + " in " + list);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void refreshAsksAgainAndUnregLeavesTheCommunity() throws Exception {
        // sari has logged in twice: her third login count equals the build number, 3.
        System.setProperty("cjm.sms.phone", "081200000003");
        Phone phone = logIn(Phone.fresh(), "sari", "melati");
        Peer joko = new Peer("joko", "kopi");
        phone.awaitText("Yang Lagi Online", "joko");
        joko.close();
        // Waits until the server no longer lists the peer, so the refresh reply cannot include it.
        while (Phone.server().isOnline("joko")) {
            Thread.sleep(50);
        }
        phone.command("Refresh");
        awaitReceived("sari: getonline|all");
        phone.awaitText("Yang Lagi Online", "");
        // Allows up to 100 polls of 50 ms, about 5 s, for the list to drop the closed peer.
        for (int i = 0; i < 100 && Phone.text(phone.current()).contains("joko"); i++) {
            Thread.sleep(50);
        }
        assertEquals("", Phone.text(phone.current()));
        // Left idle on the list for the refresh interval (in seconds), it asks again by itself.
        int asked = java.util.Collections.frequency(Phone.server().received, "sari: getonline|all");
        phone.midlet.settings.refreshInterval = 1;
        for (int i = 0; i < 100 && java.util.Collections.frequency(Phone.server().received, "sari: getonline|all") == asked; i++) {
            Thread.sleep(50);
        }
        assertTrue(java.util.Collections.frequency(Phone.server().received, "sari: getonline|all") > asked);
        phone.menu("Unreg");
        phone.await("Unreg");
        phone.command("Ya");
        phone.await("Menu Utama");
        awaitReceived("sms 081200000003 > 9554: UNREG CHAT");
        awaitSms("081200000003: Kamu sudah keluar dari komunitas.");
        // Leaving must remove the account on the server, not just log out.
        assertFalse(Phone.server().hasAccount("sari"));
    }
}
