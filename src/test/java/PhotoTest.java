/*
 * Walks the photo menu of a logged-in phone: the top and newest photo lists, viewing and saving a
 * photo, looking up another user's photo and one's own, and the camera path. awaitPhoto polls
 * until a form with the given title holds an image as its first item, then returns its top-left
 * pixel so two screens can be compared as showing the same image. save drives the directory picker
 * and the file-name form. The test then reads the written file back from the emulator's
 * file-system folder and checks it for a PNG signature.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

/** Job 14: photos. */
public class PhotoTest {

    /** Waits for the photo with this title, and returns its top left pixel. */
    private static int awaitPhoto(Phone phone, String title) throws Exception {
        long end = System.currentTimeMillis() + Phone.WAIT;
        // All four checks are needed, since the form can show under its title before the
        // downloaded ImageItem is added to it.
        while (!(phone.current() instanceof Form && title.equals(phone.current().getTitle())
                && ((Form) phone.current()).size() > 0 && ((Form) phone.current()).get(0) instanceof ImageItem)) {
            // Fails with the screen showing once Phone.WAIT (15 s) has passed.
            assertTrue("no photo on " + Phone.describe(phone.current()), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // getRGB with width and height 1 at (0, 0) fills just this one-element array with an ARGB
        // int.
        int[] pixel = new int[1];
        ((ImageItem) ((Form) phone.current()).get(0)).getImage().getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0];
    }

    /** Simpan on the photo showing, in the first root, under this name; returns the root. */
    private static String save(Phone phone, String name) throws Exception {
        phone.command("Simpan");
        phone.awaitText("Pilih Direktori", "/");
        // The first row of the directory list is taken as the root, and the same string later
        // builds the saved file's path.
        String root = Phone.text(phone.current()).split("\n")[0];
        phone.select(root);
        // The .. row appears only once the list shows the inside of a directory, so this confirms
        // the pick went through.
        phone.awaitText("Pilih Direktori", "..");
        phone.command("OK");
        phone.await("Nama File");
        phone.type("Masukkan nama file (tanpa ekstension)", name);
        phone.command("OK");
        return root;
    }

    @Test
    public void photoListsDownloadsSavingAndCamera() throws Exception {
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.menu("Foto");
        phone.await("Foto");
        phone.select("Lihat Foto Ngetop");
        phone.awaitText("Lihat Foto Ngetop", "budi");
        assertEquals("ani\nbudi\n", Phone.text(phone.current()));
        phone.select("ani");
        awaitPhoto(phone, "Foto ani");

        String root = save(phone, "ani");
        awaitPhoto(phone, "Foto ani");
        // The file lands under the emulator's folder in the user's home, the same tree that
        // Phone.fresh deletes, so each run starts without ani.png.
        File saved = new File(System.getProperty("user.home"), ".microemulator/filesystem/" + root + "ani.png");
        assertTrue(saved + " not saved", saved.exists());
        // These are the first four bytes of every PNG file.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
        // A name that is taken: the error shows, and Kembali goes back to the directory to try again.
        save(phone, "ani");
        assertEquals("Error menyimpan file.", phone.alert("Simpan"));
        phone.dismiss();
        phone.await("Nama File");
        phone.command("Kembali");
        phone.awaitText("Pilih Direktori", "..");
        phone.command("Batal");
        awaitPhoto(phone, "Foto ani");

        phone.command("Tutup");
        phone.await("Lihat Foto Ngetop");
        // highlight moves to ani without selecting it, so the Chat command that follows acts on
        // that row.
        phone.highlight("ani");
        phone.command("Chat");
        phone.awaitText("ani", "Nama: ani");
        phone.command("Tutup");
        phone.await("Lihat Foto Ngetop");
        phone.command("Tutup");
        phone.await("Foto");
        phone.select("Lihat Foto Terbaru");
        phone.awaitText("Lihat Foto Terbaru", "budi");
        assertEquals("ani\nbudi\n", Phone.text(phone.current()));
        // A later reply that lists budi alone: his row shows his photo, not one of an earlier list.
        phone.midlet.handleServerMessage("newphoto|budi%p%x%x%http://server.example:1237/photo/budi.png");
        // Checked at once, with no wait, because handleServerMessage rebuilds the list before it
        // returns.
        assertEquals("budi\n", Phone.text(phone.current()));
        phone.select("budi");
        // budi's pixel is kept for Lihat Fotoku below, so both screens are shown to load the same
        // picture.
        int budi = awaitPhoto(phone, "Foto budi");
        phone.command("Tutup");
        phone.await("Lihat Foto Terbaru");
        phone.command("Tutup");
        phone.await("Foto");

        phone.select("Lihat Foto Seseorang");
        phone.await("Lihat Foto Seseorang");
        phone.type("Masukkan Nama:", "joko");
        phone.command("OK");
        phone.awaitText("Foto joko", "Tidak punya foto.");
        phone.command("Tutup");
        phone.await("Foto");
        phone.select("Lihat Fotoku");
        assertEquals(budi, awaitPhoto(phone, "Lihat Fotoku"));
        phone.command("Tutup");
        phone.await("Foto");

        phone.select("Kirim Foto");
        // The emulator offers no programmable image capture, so Kirim Foto gives this notice
        // instead of a camera.
        assertEquals("Maaf, HP anda tidak mendukung programmable image capture. Kirim foto anda lewat MMS ke 1234.",
                phone.alert("Foto"));

        // What a camera hands on after a capture: the preview, whose Kirim uploads the bytes.
        phone.dismiss();
        phone.await("Foto");
        byte[] photo = Files.readAllBytes(saved.toPath());
        // Hands the saved PNG's bytes to showPhotoData on the event thread, as a capture would,
        // together with the screen now showing.
        phone.onUiThread(() -> phone.midlet.showPhotoData(photo, phone.current()));
        phone.await("Kamera");
        phone.command("Kirim");
        assertTrue(phone.alert("CND IM").startsWith("Foto kamu sudah disimpan"));
    }

    @Test
    public void ownPhotoMissingGivesTheNotice() throws Exception {
        // For joko, Lihat Fotoku ends on this notice instead of an image.
        Phone phone = AccountTest.logIn(Phone.fresh(), "joko", "kopi");
        phone.menu("Foto");
        phone.await("Foto");
        phone.select("Lihat Fotoku");
        phone.awaitText("Lihat Fotoku", "Tidak punya foto atau foto belum direview.");
    }
}
