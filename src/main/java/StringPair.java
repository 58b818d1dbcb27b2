/**
 * Holds two strings in public, mutable fields set by the constructor.
 */
final class StringPair {
    public String first;
    public String second;
    public StringPair(String s1, String s2) {
        this.first = s1;
        this.second = s2;
    }
}
