import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 8 and 9: chat, and messages by SMS. */
public class ChatTest {

    /** Types a message in the open chat window, previews it and sends it. */
    static void write(Phone phone, String partner, String text) throws Exception {
        phone.command("Ketik Pesan");
        phone.await("Ketik Pesan");
        phone.type(null, text);
        phone.command("OK");
        phone.awaitText("Pesan Baru", text);
        phone.command("Kirim");
        phone.awaitText(partner, text);
    }

    @Test
    public void chatWithSomeoneOnline() throws Exception {
        Peer joko = new Peer("joko", "kopi");
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.awaitText("Yang Lagi Online", "joko");
        phone.select("joko");
        phone.awaitText("joko", "Via: GPRS");
        assertTrue(Phone.text(phone.current()).startsWith("Nama: joko\nJenis Kelamin: Pria\nUmur: 33\nKota: Surabaya\n"));

        phone.command("Ketik Pesan");
        phone.await("Ketik Pesan");
        phone.command("OK");
        assertEquals("Pesan tidak boleh kosong.", phone.alert("Ketik Pesan"));
        phone.dismiss();
        phone.await("Ketik Pesan");
        phone.type(null, "halo joko");
        phone.command("Sisipkan Ikon");
        phone.await("Senyum");
        phone.command("Pilih");
        phone.awaitText("Ketik Pesan", "halo joko :) ");
        phone.command("OK");
        phone.awaitText("Pesan Baru", "halo joko [ikon]");
        phone.command("Ubah Warna");
        phone.await("Ubah Warna");
        phone.select("Merah");
        phone.await("Pesan Baru");
        phone.command("Kirim");
        phone.awaitText("joko", "budi: halo joko [ikon]");
        assertEquals("whisper|budi|\u0001halo joko :) |joko|1", joko.await("whisper|"));

        joko.send("whisper|\u0000apa kabar?|budi|1");
        phone.awaitText("joko", "joko: apa kabar?");

        // Menu > Chatting offers the recent names.
        phone.menu("Chatting");
        phone.await("Chatting");
        phone.command("OK");
        phone.awaitText("joko", "joko: apa kabar?");
    }

    @Test
    public void incomingMessagesAndChatWindows() throws Exception {
        Peer joko = new Peer("joko", "kopi");
        Peer ani = new Peer("ani", "manis");
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.awaitText("Yang Lagi Online", "ani");
        joko.send("whisper|\u0000hai budi|budi|1");
        phone.awaitText("Pesan Masuk", "Ada pesan baru di dalam Window Chat dari joko");
        phone.command("Lihat");
        phone.awaitText("joko", "joko: hai budi");
        ani.send("whisper|\u0002hai juga|budi|1");
        phone.awaitText("Pesan Masuk", "dari ani");
        phone.command("OK");
        phone.await("joko");
        phone.command("Window Berikutnya");
        phone.awaitText("ani", "ani: hai juga");
        phone.key(Canvas.LEFT);
        phone.await("joko");

        phone.menu("Window Chat");
        phone.awaitText("Window Chat", "joko\nani\n");
        phone.select("ani");
        phone.awaitText("ani", "ani: hai juga");
        phone.command("Tutup");
        phone.awaitText("Window Chat", "joko\n");
        assertEquals("joko\n", Phone.text(phone.current()));
        assertEquals(1, phone.midlet.chatRoomList.size());
        phone.command("Kosongin");
        phone.awaitText("Window Chat", "");
        assertEquals(0, phone.midlet.chatRoomList.size());
    }

    @Test
    public void messageToAMemberOnSmsGoesBySms() throws Exception {
        System.setProperty("cjm.sms.phone", "081200000001");
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        phone.awaitText("Yang Lagi Online", "sari (via sms)");
        phone.select("sari");
        phone.awaitText("sari", "Via: SMS");
        phone.command("Ketik Pesan");
        phone.await("Ketik Pesan");
        phone.type(null, "halo sari");
        phone.command("OK");
        phone.awaitText("Pesan Baru", "halo sari");
        phone.command("Kirim");
        assertEquals("Pesan terkirim via SMS!", phone.alert("CJM"));
        phone.dismiss();
        phone.awaitText("sari", "budi: halo sari");
        AccountTest.awaitSms("081200000003: budi halo sari");
    }
}
