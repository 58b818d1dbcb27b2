/*
 * Drives a logged-in MIDlet through its version check and the server's timed notices, checking
 * both the screens the phone shows and the lines the server records. The first test compares the
 * app's version with the server's, first equal and then with the server raised to 1.1, and follows
 * the Download command. The second sets a trigger delay before login and sees the phone ask for
 * notice 0. It then checks that restarting the timer leaves one ticker thread, and feeds two
 * notices straight to the MIDlet to follow their buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 17 and 18: the version check and the server's notices. */
public class NoticeTest {

    @Test
    public void versionCheckAndDownloadRequest() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.menu("Lain-Lain");
        phone.await("Lain-Lain");
        phone.select("Cek Versi Terbaru");
        phone.awaitText("Cek Versi Terbaru", "Aplikasi ini sudah versi terbaru.");
        AccountTest.awaitReceived("budi: getver|1.0");
        phone.command("OK");
        phone.await("Lain-Lain");

        // The server object is shared by the whole JVM and this field is never set back, so any
        // later test in the same run also sees 1.1.
        Phone.server().version = "1.1";
        phone.select("Cek Versi Terbaru");
        phone.awaitText("Cek Versi Terbaru", "Aplikasi versi 1.1 telah tersedia.");
        phone.command("Download");
        assertTrue(phone.alert("CND IM").startsWith("Permintaan download aplikasi berhasil."));
    }

    @Test
    public void noticesRunTheirActions() throws Exception {
        // Set before logIn, because the server arms the timer at login with whatever delay it
        // holds then.
        Phone.server().triggerDelay = 1000;
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        // The stand-in arms the timer after login; when it fires the phone asks for notice 0.
        phone.awaitText("CND IM", "Selamat datang!");
        AccountTest.awaitReceived("budi: gettrigger|0");
        phone.command("OK");
        phone.await("Yang Lagi Online");

        // Stopped and started again at once, as a logout and the next login do, one timer runs.
        phone.midlet.setTriggerDelay(600000);
        // A ten-minute delay keeps the timer from firing while the threads are counted; only how
        // many ticker threads exist matters here.
        phone.midlet.triggerTimer.start();
        phone.midlet.triggerTimer.stop();
        phone.midlet.triggerTimer.start();
        Thread.sleep(200);
        // Counts live threads with Ticker.run on their stack. A stop that left the first thread
        // running, or a start that added a second one, would give 2. The 200 ms sleep gives the
        // new thread time to enter run.
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(frames -> java.util.Arrays.stream(frames)
                .anyMatch(frame -> frame.getClassName().equals("Ticker") && frame.getMethodName().equals("run"))).count());
        phone.midlet.triggerTimer.stop();

        // Handed to the MIDlet as if the server had sent it; this notice's OK leads to the same
        // download request as the version check's Download.
        phone.midlet.handleServerMessage("trigger|600000&0&Versi baru sudah ada!&5&1.1%0");
        phone.awaitText("CND IM", "Versi baru sudah ada!");
        phone.command("OK");
        assertTrue(phone.alert("CND IM").startsWith("Permintaan download aplikasi berhasil."));
        phone.dismiss();
        phone.await("Yang Lagi Online");

        // This notice offers Ya and Tidak. Tidak only returns to the online list, so the same
        // message is fed again to try Ya, which logs budi out on the phone and on the server.
        phone.midlet.handleServerMessage("trigger|600000&1&Mau keluar?&2&-");
        phone.awaitText("CND IM", "Mau keluar?");
        phone.command("Tidak");
        phone.await("Yang Lagi Online");
        phone.midlet.handleServerMessage("trigger|600000&1&Mau keluar?&2&-");
        phone.awaitText("CND IM", "Mau keluar?");
        phone.command("Ya");
        phone.await("Menu Utama");
        AccountTest.awaitReceived("budi: logout|budi");
        assertEquals(false, Phone.server().isOnline("budi"));
    }
}
