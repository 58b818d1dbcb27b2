import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: forums. */
public class ForumTest {

    @Test
    public void joinTalkCreateAndLeave() throws Exception {
        Peer ani = new Peer("ani", "manis");
        ani.send("join|santai");
        Phone phone = AccountTest.logIn(Phone.fresh(), "budi", "rahasia");
        // A chat window that stands before the rooms in Window Chat.
        ani.send("whisper|\u0000hai|budi|1");
        phone.awaitText("Pesan Masuk", "dari ani");
        phone.command("OK");
        phone.await("Yang Lagi Online");
        phone.menu("Forum");
        phone.awaitText("Daftar Forum", "santai (1)");
        phone.select("santai");
        phone.awaitText("santai (1)", "Silahkan ketik pesan...");
        AccountTest.awaitReceived("budi: join|santai");

        ChatTest.write(phone, "santai (1)", "halo semua");
        assertEquals("say|budi|\u0004halo semua|santai", ani.await("say|"));
        ani.send("say|\u0004hai budi|santai");
        phone.awaitText("santai (1)", "ani: hai budi");

        phone.command("Tutup");
        phone.await("Daftar Forum");
        AccountTest.awaitReceived("budi: exit|santai");

        phone.command("Bikin Forum");
        phone.await("Bikin Forum");
        phone.command("OK");
        assertEquals("Nama forum tidak boleh kosong.", phone.alert("Bikin Forum"));
        phone.dismiss();
        phone.await("Bikin Forum");
        phone.type("Masukkan Nama:", "kopi darat");
        phone.command("OK");
        assertEquals("Nama forum tidak boleh berisi spasi.", phone.alert("Bikin Forum"));
        phone.dismiss();
        phone.await("Bikin Forum");
        phone.type("Masukkan Nama:", "santai");
        phone.command("OK");
        assertEquals("Nama forum tidak boleh sama.", phone.alert("Bikin Forum"));
        phone.dismiss();
        phone.await("Bikin Forum");
        phone.type("Masukkan Nama:", "kopdar");
        phone.command("OK");
        phone.awaitText("kopdar (1)", "Silahkan ketik pesan...");
        AccountTest.awaitReceived("budi: join|kopdar");
        assertTrue(Phone.server().members("kopdar").contains("budi"));
        ani.send("join|kopdar");
        ChatTest.write(phone, "kopdar (1)", "ayo kopdar");
        assertEquals("say|budi|\u0004ayo kopdar|kopdar", ani.await("say|"));
        ani.send("say|\u0000siap|kopdar");
        phone.awaitText("kopdar (1)", "ani: siap");

        // A forum of 100 members is full.
        phone.menu("Forum");
        phone.awaitText("Daftar Forum", "kopdar (2)");
        phone.midlet.handleServerMessage("forum|ramai%100&kopdar%1");
        phone.awaitText("Daftar Forum", "ramai (100)");
        phone.select("ramai");
        assertEquals("Forum penuh.", phone.alert("Daftar Forum"));

        // Kosongin leaves the room, also behind a chat window.
        phone.dismiss();
        phone.await("Daftar Forum");
        phone.command("Tutup");
        phone.await("Menu");
        phone.select("Window Chat");
        phone.awaitText("Window Chat", "ani\nkopdar");
        phone.command("Kosongin");
        AccountTest.awaitReceived("budi: exit|kopdar");
    }
}
