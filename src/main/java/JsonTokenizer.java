/**
 * Reads the characters and values of a JSON text for JsonArray.
 */
public final class JsonTokenizer {

    /**
     * The whole input, read but never changed.
     */
    private final String text;
    /**
     * Position of the next character; after reads past the end it can exceed text.length().
     */
    private int index;

    public JsonTokenizer(String text) {
        this.text = text;
        this.index = 0;
    }

    /**
     * Steps back one character, so that the last character read is read again.
     */
    public final void back() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * Returns the next character and advances, or 0 once the text is used up.
     */
    private char read() {
        if (index < text.length()) {
            return text.charAt(index++);
        }
        // The position still advances past the end, so a following back() returns to text.length()
        // instead of stepping back over the last real character.
        index++;
        return 0;
    }

    /**
     * Gets the next character that is not white space, or 0 at the end of the text.
     */
    public final char nextClean() {
        while (true) {
            char c = read();
            // Everything at or below the space code counts as white space, so tabs and line breaks
            // are skipped too.
            if (c == 0 || c > ' ') {
                return c;
            }
        }
    }

    /**
     * Reads a quoted string, a number, true, false, null or a nested array.
     */
    public final Object nextValue() throws GameException {
        char c = nextClean();
        // A string opened with either quote must be closed by the same quote.
        if (c == '"' || c == '\'') {
            return nextString(c);
        }
        if (c == '[') {
            // The '[' is put back so the nested JsonArray starts reading at its own opening
            // bracket.
            back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        // A bare token runs until white space, the end (0 is not above ' ') or a delimiter; "42]"
        // gives "42" and stops at ']'.
        while (c > ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = read();
        }
        // The stopping character is put back for the caller, such as an array reader looking for
        // ',' or ']'.
        back();
        String s = sb.toString();
        if (s.length() == 0) {
            throw syntaxError("Missing value");
        }
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            // null is kept as a NullSentinel object, not as Java null.
            return new NullSentinel();
        }
        try {
            // Without '.', 'e' or 'E' the token becomes a Long, so "42" gives 42L and "-2.5" a
            // Double; "tru" fails both and becomes "Bad value tru".
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                return new Long(Long.parseLong(s));
            }
            return new Double(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            throw syntaxError("Bad value " + s);
        }
    }

    private String nextString(char quote) throws GameException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = read();
            // A string may not run past the end of the text or over a line break.
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = read();
                switch (c) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        try {
                            // index is already past the 'u'; too few characters or a non-hex digit
                            // throws a RuntimeException, reported as "Bad escape".
                            sb.append((char) Integer.parseInt(text.substring(index, index + 4), 16));
                        } catch (RuntimeException e) {
                            throw syntaxError("Bad escape");
                        }
                        // The four digits were taken by substring, not by read(), so the position
                        // is moved past them here.
                        index += 4;
                        break;
                    // Any other escaped character is kept as it is, so \" gives a quote and \\ a
                    // backslash.
                    default:
                        sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
    }

    public final GameException syntaxError(String message) {
        // The reported position is just after the last character read.
        return new GameException(message + " at character " + index);
    }
}
