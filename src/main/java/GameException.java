/**
 * Checked exception that carries only a message string.
 */
public final class GameException extends Exception {
    public GameException(String msg){
        super(msg);
    }
}
