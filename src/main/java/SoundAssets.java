/**
 * Supplies the game's sound clips and a melody. getSounds builds the three-entry MediaSource array
 * of mp3 files under /sound on its first call and keeps it in static fields, so every later call
 * returns that same array. getMelody builds a new byte array on each call, so a caller may change
 * its copy without affecting other callers.
 */
public final class SoundAssets {

    private static MediaSource[] sounds;
    private static boolean initialized = false;

    public static MediaSource[] getSounds() {
        if (!initialized) {
            MediaSource source = new MediaSource("/sound/BirdEating.mp3",
                    "audio/mp3", 0);
            MediaSource BirdEating = new MediaSource("/sound/BirdEating.mp3",
                    "audio/mp3", 0);
            MediaSource BirdFalling = new MediaSource("/sound/BirdFalling.mp3",
                    "audio/mp3", 0);
            sounds = new MediaSource[] { source, BirdEating, BirdFalling };
            initialized = true;
        }

        return sounds;
    }

    /**
     * Gets the melody as a tone sequence
     * 
     * @return tone sequence bytes
     */
    public static byte[] getMelody() {
        byte tuneseq[] = { -2, 1, -3, 30, 60, 16, 62, 16, 64, 16, 65, 16, 67,
                16, 69, 16, 71, 16, 69, 8, 67, 8, 65, 8, 64, 8, 62, 8, 60, 8 };
        return tuneseq;
    }
}
