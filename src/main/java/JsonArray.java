/*
 * Parses a JSON array from a JsonTokenizer into a Vector and gives indexed access to the elements.
 */
import java.util.Vector;

public final class JsonArray
{
    private Vector values;

    public JsonArray()
    {
        this.values = new Vector();
    }

    public JsonArray(JsonTokenizer x)
            throws GameException {
        this();
        if (x.nextClean() != '[')
            throw x.syntaxError("A JSONArray text must start with '['");
        if (x.nextClean() == ']')
            return;
        x.back();
        while (true)
        {
            // A comma with no value before it stores null, so "[1,,2]" yields 1, null, 2.
            if (x.nextClean() == ',')
            {
                x.back();
                this.values.addElement(null);
            }
            else
            {
                x.back();
                this.values.addElement(x.nextValue());
            }
            switch (x.nextClean())
            {
            // A semicolon is also accepted as a separator. A separator directly before ']' ends
            // the array, so "[1,]" holds one element.
            case ';':
            case ',':
                if (x.nextClean() == ']') {
                    return;
                }
                x.back();
                break;
            case ']':
                return;
            default:
                throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public final Object getValue(int i)
            throws GameException {
        // Out-of-range indexes and stored nulls both throw. For example, getValue(1) on "[1,,2]"
        // fails.
        Object object = i >= 0 && i < this.values.size() ? this.values.elementAt(i) : null;
        if (object == null)
            throw new GameException("JSONArray[" + i + "] not found.");
        return object;
    }

    public final int size() {
        return this.values.size();
    }
}
