/*
 * Builds JsonArray values from text through JsonTokenizer and checks the values read, empty slots
 * and out-of-range indexes, and the refusal of malformed text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonArrayTest {

    private static JsonArray parse(String text) throws GameException {
        return new JsonArray(new JsonTokenizer(text));
    }

    @Test
    public void readsStringsNumbersBooleansNullAndNestedArrays() throws GameException {
        // A single-quoted string is accepted, 42 has no '.' or 'e' so it is a Long, and -2.5
        // becomes a Double.
        JsonArray a = parse(" [\"fish\", 'crab', 42, -2.5, true, false, null, [1, [\"deep\"]] ] ");
        assertEquals(8, a.size());
        assertEquals("fish", a.getValue(0));
        assertEquals("crab", a.getValue(1));
        assertEquals(42L, ((Long) a.getValue(2)).longValue());
        assertEquals(-2.5, ((Double) a.getValue(3)).doubleValue(), 0);
        assertEquals(Boolean.TRUE, a.getValue(4));
        assertEquals(Boolean.FALSE, a.getValue(5));
        // null is kept as an object, so it is checked with equals(null) rather than by comparing
        // with null.
        assertTrue(a.getValue(6).equals(null));
        JsonArray nested = (JsonArray) a.getValue(7);
        assertEquals("deep", ((JsonArray) nested.getValue(1)).getValue(0));
        assertEquals(0, parse("[]").size());
    }

    @Test
    public void anEmptySlotIsNullAndNotFound() throws GameException {
        // The doubled comma leaves an empty slot, and the escaped quote in the third entry is read
        // as a plain quote.
        JsonArray a = parse("[1,,\"a\\\"b\"]");
        assertEquals(3, a.size());
        assertEquals("a\"b", a.getValue(2));
        // Reading an empty slot fails just as reading past the end does.
        expectError(a, 1);
        expectError(a, 3);
    }

    private static void expectError(JsonArray a, int i) {
        try {
            a.getValue(i);
            fail("index " + i);
        } catch (GameException expected) {
        }
    }

    @Test
    public void malformedTextIsRefused() {
        // These fail for no opening bracket, no comma between values, an unterminated string, an
        // end after a comma, and the word "tru", which reads as a bad value.
        String[] bad = { "1, 2]", "[1 2]", "[\"open", "[1,", "[tru e]" };
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]);
                fail(bad[i]);
            } catch (GameException expected) {
            }
        }
    }
}
