/*
 * Checks the logged-in user's profile screen and each of its change commands against the seeded
 * user budi. Each change goes through its own form and ends on a CND IM alert. After that alert is
 * dismissed, the profile text shows the new value. The password change first fails on a mismatched
 * confirmation and then succeeds, after which the MIDlet's settings and the server both hold the
 * new password.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15: my profile. */
public class ProfileTest {

    @Test
    public void viewAndChangeMyProfile() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.menu("Lihat Profilku");
        phone.awaitText("Profilku", "Via: GPRS");
        assertEquals("Nama: budi\nJenis Kelamin: Pria\nUmur: 24\nKota: Jakarta\nFoto: Ada\nDiary: Tidak ada\n"
                + "Last Online: online\nVia: GPRS\n", Phone.text(phone.current()));

        phone.command("Ganti Kota");
        phone.await("Ganti Kota");
        // Entry 2 of the city choice shows up on the profile as Bandung.
        phone.choose("Pilih Kota:", 2);
        phone.command("OK");
        assertEquals("Kota berhasil diubah.", phone.alert("CND IM"));
        phone.dismiss();
        phone.awaitText("Profilku", "Kota: Bandung");

        phone.command("Ganti Kelamin");
        phone.await("Ganti Kelamin");
        // choose toggles the entry's selection; entry 1 of the gender choice shows up as Wanita.
        phone.choose("Jenis Kelamin:", 1);
        phone.command("OK");
        assertEquals("Kelamin berhasil diubah.", phone.alert("CND IM"));
        phone.dismiss();
        phone.awaitText("Profilku", "Jenis Kelamin: Wanita");

        phone.command("Ganti Umur");
        phone.await("Ganti Umur");
        phone.type("Masukkan Umur:", "30");
        phone.command("OK");
        assertEquals("Umur berhasil diubah.", phone.alert("CND IM"));
        phone.dismiss();
        phone.awaitText("Profilku", "Umur: 30");

        phone.command("Ganti Password");
        phone.await("Ganti Password");
        phone.type("Masukkan Password Baru:", "baru123");
        phone.type("Confirm Password Baru:", "lain123");
        phone.command("OK");
        // After the refusal the form keeps what was typed, so only the confirmation is typed again
        // before the second OK.
        assertEquals("Password dan confirm password harus sama dan tidak boleh kosong.", phone.alert("Ganti Password"));
        phone.dismiss();
        phone.await("Ganti Password");
        phone.type("Confirm Password Baru:", "baru123");
        phone.command("OK");
        assertEquals("Password berhasil diubah.", phone.alert("CND IM"));
        assertEquals("baru123", phone.midlet.settings.password);
        assertEquals("baru123", Phone.server().password("budi"));
    }
}
