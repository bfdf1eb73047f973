/**
 * Stands in for null: equals null or itself, and prints as "null".
 */
final class NullSentinel
{
    public final boolean equals(final Object o) {
        return o == null || o == this;
    }
    
    public final String toString() {
        return "null";
    }
    
    NullSentinel() {
    }
}
