/*
 * Keeps the room conversations in order in a Vector. Lookups go either by full name, ignoring
 * case, or by the "prefix (" caption form that the forum screens build. Lookups return the first
 * match, or null when nothing matches.
 */
import java.util.Vector;

public final class ForumRegistry {

	private Vector items = new Vector();
	
	public ForumRegistry() {
		clear();
	}
	
	/**
	 * Each conversation is cleared before the vector is emptied. When called from the constructor,
	 * the vector is still empty.
	 */
	public void clear() {
		for (int i = 0; i < items.size(); i++) {
			getAt(i).clear();
		}
		items.removeAllElements();
	}
	
	public void add(Conversation c) {
		items.addElement(c);
	}
	
	public int indexOf(Conversation c) {
		return items.indexOf(c);
	}
	
	public Conversation getAt(int i) {
		return (Conversation) items.elementAt(i);
	}
	
	public void remove(Conversation c) {
		items.removeElement(c);
	}
	
	public Conversation findByName(String name) {
		for (int i = 0; i < items.size(); i++) {
			Conversation c = getAt(i);
			if (name.toLowerCase().compareTo(c.getName().toLowerCase()) == 0) {
				return c;
			}
		}
		return null;
	}
	
	/**
	 * The match is case-sensitive on "prefix (". For example, "Lobby" finds "Lobby (4)" but not
	 * "Lobby2 (4)" or "lobby (4)".
	 */
	public Conversation findByPrefix(String prefix) {
		for (int i = 0; i < items.size(); i++) {
			Conversation c = getAt(i);
			if (c.getName().startsWith(prefix + " (")) {
				return c;
			}
		}
		return null;
	}
	
	public int size() {
		return items.size();
	}
}
