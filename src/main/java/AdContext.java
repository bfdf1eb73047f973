import javax.microedition.midlet.MIDlet;

/**
 * Encapsulation of a context which needs to be provided to the ad 
 * in order for it to work
 */
public final class AdContext {
	
	MIDlet midlet;

	public AdContext(MIDlet midlet) {
		this.midlet = midlet;
	}
}
