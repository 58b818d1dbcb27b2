/*
 * Splits a string into tokens separated by any character in a delimiter set, and serves them both
 * as named calls and through Enumeration. hasMoreTokens skips leading delimiters and stores where
 * the next token starts in tokenStart, so the following nextToken reuses that spot instead of
 * scanning again. countTokens scans from the current position without moving it. maxDelimiter, the
 * highest delimiter character, lets any character above it be treated as token text without an
 * indexOf lookup.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class DelimitedTokenizer implements Enumeration {
  private int position;
  private int tokenStart;
  private String input;
  private int length;
  private String delimiters;
  private boolean returnDelimiters;
  private boolean tokenReady;
  private char maxDelimiter;

  /**
   * Sets maxDelimiter to the highest character in delimiters, or 0 when there are none.
   */
  private void computeMaxDelimiter() {
    if (delimiters == null) {
      maxDelimiter = 0;
      return;
    }
    char m = 0;
    for (int i = 0; i < delimiters.length(); i++) {
      char c = delimiters.charAt(i);
      if (m < c)
        m = c;
    }
    maxDelimiter = m;
  }

  private DelimitedTokenizer(String str, String delim, boolean returnDelims) {
    position = 0;
    tokenStart = -1;
    tokenReady = false;
    input = str;
    length = str.length();
    delimiters = delim;
    returnDelimiters = false;
    computeMaxDelimiter();
  }

  public DelimitedTokenizer(String str, String delim) {
    this(str, delim, false);
  }

  private int skipDelimiters(int startPos) {
    // Any caller that reaches here with no delimiter set gets a NullPointerException, including
    // hasMoreTokens and countTokens.
    if (delimiters == null)
      throw new NullPointerException();
    int pos;
    for (pos = startPos; !returnDelimiters && pos < length; pos++) {
      char c;
      // A character above maxDelimiter cannot be in the set, so indexOf is skipped; with
      // delimiters "&%", '&' is the highest, and a letter ends the skip at once.
      if ((((c = input.charAt(pos))) > maxDelimiter) || (delimiters.indexOf(c) < 0))
        break;
    }
    return pos;
  }

  private int scanToken(int startPos) {
    int position = startPos;
    char c;
    while (position < length) {
      if ((c = input.charAt(position)) <= maxDelimiter && delimiters.indexOf(c) >= 0)
        break;
      position++;
    }
    if (returnDelimiters && startPos == position &&
            ((c = input.charAt(position)) <= maxDelimiter) &&
            (delimiters.indexOf(c) >= 0))
      position++;
    return position;
  }

  public final boolean hasMoreTokens() {
    tokenStart = skipDelimiters(position);
    if (tokenStart < length)
      return true;
    return false;
  }

  public final String nextToken() {

    // A tokenStart of -1 means hasMoreTokens was not called since the last token, so the
    // delimiters are skipped here.
    position = (tokenStart >= 0) ? tokenStart : skipDelimiters(position);
    tokenReady = false;
    tokenStart = -1;

    // Input holding only delimiters, such as "   " with a space delimiter, has no token left and
    // throws here.
    if (position >= length)
      throw new NoSuchElementException();

    int start = position;
    position = scanToken(position);
    return input.substring(start, position);
  }

  public final boolean hasMoreElements() {
    return hasMoreTokens();
  }

  public final Object nextElement() {
    return nextToken();
  }

  /**
   * Works on a local copy of position, so counting leaves the next nextToken unchanged; "a  b c"
   * with a space delimiter gives 3.
   */
  public final int countTokens() {
    int count = 0;
    int curpos = position;
    while (curpos < length) {
      curpos = skipDelimiters(curpos);
      if (curpos >= length) break;
      curpos = scanToken(curpos);
      count++;
    }
    return count;
  }
}
