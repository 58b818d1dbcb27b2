/*
 * Checks behaviour that must outlast one run of the MIDlet. It drives screens through the Phone
 * helper and, via onUiThread, reads and writes the record store directly. One test changes
 * notification, display and network choices, quits, restarts and reads them back. Another cuts
 * five bytes off the stored settings record before a restart and expects the store still to hold
 * one record. The third restarts after a saved login and checks that the client connects at once
 * and is still authenticated after minimize and resume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 3 and 20: auto login, settings kept across a restart, minimize and resume. */
public class SettingsTest {

    /**
     * Walks from the main menu through Lain-Lain and Konfigurasi to one settings form, so callers
     * start it on Menu Utama. Each await holds the next select back until that screen is showing.
     */
    private static void openSettings(Phone phone, String form) throws Exception {
        phone.select("Lain-Lain");
        phone.await("Lain-Lain");
        phone.select("Konfigurasi");
        phone.await("Konfigurasi");
        phone.select(form);
        phone.await(form);
    }

    @Test
    public void settingsAreKeptAcrossARestart() throws Exception {
        Phone phone = Phone.fresh();
        phone.await("Menu Utama");
        openSettings(phone, "Notifikasi");
        phone.choose("Suara:", 1);
        phone.choose("Volume:", 7);
        phone.choose("Getar?", 0);
        phone.command("OK");
        phone.await("Konfigurasi");
        phone.select("Tampilan");
        phone.await("Tampilan");
        phone.choose("Warna Latar", 1);
        phone.command("OK");
        phone.await("Konfigurasi");
        phone.select("Jaringan");
        phone.await("Jaringan");
        phone.choose("Lain Waktu", 0);
        phone.command("OK");
        phone.await("Konfigurasi");
        phone.command("Tutup");
        phone.await("Lain-Lain");
        phone.command("Tutup");
        phone.await("Menu Utama");
        // The values read back below only match if Phone.start, unlike Phone.fresh, keeps the
        // records this run stored.
        phone.select("Keluar");

        // Login Otomatis with no saved name opens the login menu.
        Phone again = Phone.start();
        again.awaitText("Login", "Masukkan Nama");
        again.command("Tutup");
        again.await("Menu Utama");
        openSettings(again, "Notifikasi");
        assertEquals(1, again.chosen("Suara:"));
        assertEquals(7, again.chosen("Volume:"));
        assertEquals(0, again.chosen("Getar?"));
        again.command("Batal");
        again.await("Konfigurasi");
        again.select("Tampilan");
        again.await("Tampilan");
        assertEquals(1, again.chosen("Warna Latar"));
        again.command("Batal");
        again.await("Konfigurasi");
        again.select("Jaringan");
        again.await("Jaringan");
        // Reads the first item of the Jaringan form directly as a ChoiceGroup and expects index 0
        // selected, matching choose("Lain Waktu", 0) from the first run.
        assertTrue(((ChoiceGroup) ((Form) again.current()).get(0)).isSelected(0));
    }

    @Test
    public void aSettingsRecordOfAnOlderShorterLayoutStaysTheOneRecord() throws Exception {
        Phone phone = Phone.fresh();
        phone.await("Menu Utama");
        // The record as a build before the five flags after the drafts wrote it.
        phone.onUiThread(() -> {
            try {
                // With false the store must already exist from the first run; otherwise
                // RecordStoreNotFoundException, a RecordStoreException, becomes an AssertionError.
                RecordStore store = RecordStore.openRecordStore("cjm.ini", false);
                byte[] record = store.getRecord(1);
                // Writes record 1 back without its last five bytes, so a 40-byte record becomes 35
                // bytes and has the older layout.
                store.setRecord(1, record, 0, record.length - 5);
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                throw new AssertionError(e);
            }
        });
        phone.select("Keluar");
        Phone again = Phone.start();
        again.await("Menu Utama");
        again.onUiThread(() -> {
            try {
                // After a start that met the short record, the store must still hold exactly one
                // record, not gain a second.
                assertEquals(1, RecordStore.openRecordStore("cjm.ini", false).getNumRecords());
            } catch (RecordStoreException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void savedLoginConnectsAtOnceAndMinimizeResumes() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        Phone again = phone.logOutAndRestart();
        // With a saved name and password the restart goes from the splash straight to the online
        // list, with no login screen.
        again.await("Messenger");
        again.await("Yang Lagi Online");
        again.menu("Lain-Lain");
        again.await("Lain-Lain");
        again.select("Minimize");
        // The host resumes a MIDlet through startApp, which shows the screen it hid.
        again.onUiThread(() -> {
            try {
                // Runs on the UI thread; any failure of startApp is rethrown as an AssertionError
                // so the test fails.
                MIDletBridge.getMIDletAccess(again.midlet).startApp();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        again.await("Lain-Lain");
        // The network session outlives minimize and resume, so no new login was needed.
        assertTrue(again.midlet.network.isAuthenticated());
    }
}
