/*
 * Registers through Mulai Di Sini, where the form goes out as an SMS and the phone then waits for
 * the server to answer. The cjm.sms.phone property sets the sender number that the server's record
 * line carries, and each test uses its own number. A new name ends logged in with the password the
 * server assigned. A taken name gets a second alert after the send notice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: register. */
public class RegisterTest {

    private static void openRegisterForm(Phone phone) throws Exception {
        phone.await("Menu Utama");
        phone.select("Mulai Di Sini");
        phone.await("Mulai Di Sini");
        phone.select("Saya belum anggota");
        phone.await("Daftar baru");
    }

    /** The SMS is on its way: the phone says so, and the user dismisses the notice. */
    private static void sent(Phone phone) throws Exception {
        assertTrue(phone.alert("CND IM").startsWith("Pendaftaran terkirim."));
        phone.dismiss();
    }

    @Test
    public void newMemberIsRegisteredBySmsAndLoggedIn() throws Exception {
        // A number unique to this test, so the record line matched at the end can only come from
        // this registration.
        System.setProperty("cjm.sms.phone", "081277770001");
        Phone phone = Phone.fresh();
        openRegisterForm(phone);
        // An empty age with a name typed is refused on the phone, before anything is sent.
        phone.type("Masukkan Umur:", "");
        phone.type("Masukkan Nama:", "dewi");
        phone.command("Kirim");
        assertEquals("Nama dan umur tidak boleh kosong.", phone.alert("Daftar baru"));
        phone.dismiss();
        phone.await("Daftar baru");
        phone.type("Masukkan Umur:", "22");
        // Entry 1 of Jenis Kelamin is sent as w in the SMS text matched below.
        phone.choose("Jenis Kelamin:", 1);
        phone.command("Kirim");
        sent(phone);
        phone.await("Yang Lagi Online");
        assertTrue(Phone.server().isOnline("dewi"));
        assertEquals("dewi", phone.midlet.settings.userName);
        // The app stores the password the server made for dewi, since the form never asks for one.
        assertEquals(Phone.server().password("dewi"), phone.midlet.settings.password);
        assertTrue(Phone.server().received.toString(), Phone.server().received.stream()
                .anyMatch(line -> line.matches("sms 081277770001 > 9554: reg cnd8001 [0-9]+ dewi w 22 Jakarta")));
    }

    @Test
    public void registeredNameIsRefused() throws Exception {
        System.setProperty("cjm.sms.phone", "081277770002");
        Phone phone = Phone.fresh();
        openRegisterForm(phone);
        phone.type("Masukkan Nama:", "budi");
        phone.command("Kirim");
        sent(phone);
        // The refusal comes after the send notice, as a separate alert titled Reg.
        assertEquals("Anda sudah terdaftar sebelumnya dengan nama budi.", phone.alert("Reg"));
    }
}
