/*
 * Unit checks on helpers that the job tests rely on, called directly without the emulator or
 * server: version comparison, delimiter splitting, room lookup and the message cap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on: version order, field splitting, conversation lookups and caps. */
public class RulesTest {

    @Test
    public void versionIsNewerOnlyWhenMajorOrMinorIsHigher() {
        // This build is 1.0 (the descriptor's MIDlet-Version).
        assertTrue(CJMMIDlet.isVersionCompatible("1.0"));
        // Any version not newer than 1.0, older ones included, counts as compatible.
        assertTrue(CJMMIDlet.isVersionCompatible("0.9"));
        assertFalse(CJMMIDlet.isVersionCompatible("1.1"));
        assertFalse(CJMMIDlet.isVersionCompatible("2.0"));
    }

    @Test
    public void tokenizerSkipsEmptyFields() {
        // Leading, trailing and doubled delimiters give no empty tokens, so "|a||b|" yields just a
        // and b.
        DelimitedTokenizer t = new DelimitedTokenizer("|a||b|", "|");
        assertEquals(2, t.countTokens());
        assertEquals("a", t.nextToken());
        assertEquals("b", t.nextToken());
        assertFalse(t.hasMoreTokens());
    }

    @Test
    public void roomsAreFoundByNameOrForumPrefixAndKeepTwentyMessages() {
        ForumRegistry rooms = new ForumRegistry();
        Conversation forum = new Conversation(true);
        forum.setName("santai (3)");
        Conversation chat = new Conversation(false);
        chat.setName("Ani");
        rooms.add(forum);
        rooms.add(chat);
        // Lookup by name ignores case, so "ani" finds the room named Ani.
        assertSame(chat, rooms.findByName("ani"));
        assertSame(forum, rooms.findByPrefix("santai"));
        // The prefix must match the whole name before the member count: santai finds santai (3),
        // but santa finds nothing.
        assertNull(rooms.findByPrefix("santa"));
        // Twenty-one messages go into a room that holds twenty, so the oldest is dropped and index
        // 0 holds pesan 1.
        for (int i = 0; i < 21; i++) {
            chat.addMessage(new ChatMessage("ani", "pesan " + i));
        }
        assertEquals(20, chat.messageCount());
        assertEquals("pesan 1", chat.getMessage(0).getText());
    }
}
