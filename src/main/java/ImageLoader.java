/*
 * Fetches and prepares an ad on a background thread. run spins while running is set: it first
 * posts the query of AdCanvas.adUrl (loadType 0) and splits the newline-separated reply into
 * fields, and for an image ad then downloads fields[1] (loadType 1). Before the listener, cast to
 * AdScreen, gets onAdLoaded, preloadExtras requests the URLs in fields[7] and fields[8] with
 * loadType 2, whose bodies are never read. Errors go through fail, which calls resetLoading and
 * stops the loop. performAction later uses fields[2] and actionType to place a call, send an SMS
 * or open a URL.
 */
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ImageLoader implements Runnable {

	/**
	 * Keeps run looping; cleared by fail and after a text or image ad has been delivered.
	 */
	private boolean running;
	private String contentType;
	private String[] fields;
	private Image image;
	/**
	 * Static, so one context value is shared by every loader: taken from the last ad response
	 * header and sent back on later ad requests.
	 */
	private static String sessionContext;
	public boolean hasLink = false;
	private String actionType;
	/**
	 * Work flags read by run; each is cleared once its load returns.
	 */
	private boolean loadPending;
	private boolean imagePending;
	private Thread loaderThread;
	private Object listener;

	public ImageLoader(Object listener) {
		running = false;
		loadPending = false;
		imagePending = false;
		this.listener = listener;
	}

	public final String getContentType() {
		return this.contentType;
	}

	/**
	 * Resetting the flags before the thread starts makes run begin with the ad request.
	 */
	public final void startLoading() {
		running = true;
		this.hasLink = false;
		this.imagePending = false;
		this.loadPending = true;
		loaderThread = new Thread(this);
		loaderThread.start();
	}

	private void fail() {
		((AdScreen) listener).resetLoading();
		running = false;
	}

	/**
	 * loadType 0 posts the ad request, 1 fetches and decodes an image, and 2 only sends the
	 * request and checks the status. For type 0 the url must contain '?': otherwise substring
	 * throws before the try, and run's catch calls fail.
	 */
	private void loadUrl(String url, int loadType) {
		HttpConnection ac = null;
		InputStream s = null;
		OutputStream adOut = null;
		String blankUrl = "";
		String params = "";
		if (loadType == 0) {
			blankUrl = url.substring(0, url.indexOf("?")) + "?"
					+ AdCanvas.appId;
			params = url.substring(url.indexOf("?") + 1);
		}
		try {
			int c;
			// follow redirects until a final response arrives
			while (true) {
				if (loadType == 0) {
					ac = (HttpConnection) Connector.open(blankUrl,
							Connector.READ_WRITE);
				} else {
					ac = (HttpConnection) Connector.open(url,
							Connector.READ_WRITE);
				}
				if (loadType == 0) {
					if (sessionContext != null
							&& sessionContext.trim().length() != 0) {
						ac.setRequestProperty("X-VSERV-CONTEXT", sessionContext);
					}
					ac.setRequestMethod(HttpConnection.POST);
					ac.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					// The length is counted in bytes, not characters, so it matches what is
					// written next.
					ac.setRequestProperty("Content-length", ""
							+ params.getBytes().length);
					adOut = ac.openOutputStream();
					adOut.write(params.getBytes());
					adOut.flush();
				}
				c = ac.getResponseCode();
				if (c == HttpConnection.HTTP_TEMP_REDIRECT
						|| c == HttpConnection.HTTP_MOVED_TEMP
						|| c == HttpConnection.HTTP_MOVED_PERM) {
					url = ac.getHeaderField("location");
					blankUrl = url;
					if (adOut != null) {
						adOut.close();
					}
					ac.close();
				} else {
					break;
				}
			}
			String contextKey = "X-VSERV-CONTEXT";
			// Type 2 requests end here without reading the body.
			if (c == HttpConnection.HTTP_OK && loadType != 2) {
				if (loadType == 0
						&& ac.getHeaderField(contextKey) != null) {
					sessionContext = ac.getHeaderField(contextKey);
				}
				s = ac.openInputStream();
				// getLength is -1 when the server sends no length; the array is then empty and the
				// exact-length loop below is skipped.
				long l = ac.getLength();
				byte[] raw = new byte[l < 0 ? 0 : (int) l];
				int offset = 0;
				// Reads exactly the stated length; a stream that ends early throws EOFException,
				// which is caught and reported through fail.
				while (offset != raw.length) {
					int n = s.read(raw, offset, raw.length - offset);
					if (n < 0) {
						throw new EOFException();
					}
					offset += n;
				}
				if (l < 0) {
					// no length given: the body runs to the end of the stream
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					byte[] buffer = new byte[1000];
					for (int n = s.read(buffer); n >= 0; n = s.read(buffer)) {
						all.write(buffer, 0, n);
					}
					raw = all.toByteArray();
				}
				if (loadType == 0) {
					String adContent = new String(raw);
					if (adContent.trim().length() == 0) {
						fail();
					} else {
						// Lines are trimmed by split. A reply with fewer lines than an index used
						// below throws, and the catch calls fail.
						fields = split(adContent, "\n");
						if (fields[2] != null
								&& fields[2].trim().length() != 0) {
							this.hasLink = true;
							// A link with any other prefix sets hasLink but keeps the previous
							// actionType.
							if (fields[2].startsWith("http://")) {
								this.actionType = "wap";
							} else if (fields[2].startsWith("tel:")
									|| fields[2].startsWith("wtai://wp/mc;")) {
								this.actionType = "voice call";
							} else if (fields[2].startsWith("sms:")
									|| fields[2].startsWith("smsto:")) {
								this.actionType = "sms";
							}
						}
						// An image ad only flags the image download; run performs it and the type
						// 1 branch notifies the listener.
						if (fields[0] != null
								&& fields[0].trim().length() != 0
								&& fields[0].equals("image")) {
							if (fields[1] != null
									&& fields[1].trim().length() != 0) {
								this.contentType = "image";
								this.imagePending = true;
							}
						} else if (fields[0] != null
								&& fields[0].trim().length() != 0
								&& fields[0].equals("text")) {
							if (fields[1] != null
									&& fields[1].trim().length() != 0) {
								this.contentType = "text";
								this.preloadExtras();
								((AdScreen) listener).onAdLoaded(this);
								this.running = false;
							}
						}
					}
				} else if (loadType == 1) {
					// Bytes that cannot be decoded throw, which ends in fail.
					image = Image.createImage(raw, 0, raw.length);
					this.preloadExtras();
					((AdScreen) listener).onAdLoaded(this);
					this.running = false;
				}
			}
		} catch (Exception e) {
			fail();
		} finally {
			// If closing throws, fail runs even when the ad was already delivered.
			try {
				if (s != null) {
					s.close();
				}
				if (adOut != null) {
					adOut.close();
				}
				if (ac != null) {
					ac.close();
				}
				System.gc();
			} catch (Exception e2) {

				fail();
			}
		}
	}

	/**
	 * Picks the action from actionType; a null actionType throws and the outer catch returns
	 * quietly.
	 */
	public final void performAction() {
		try {

			if (actionType.equals("voice call")) {
				String number;
				if (fields[2] == null
						|| fields[2].trim().length() == 0) {
					return;
				}
				if (fields[2].startsWith("tel:")) {
					number = fields[2].substring(fields[2].lastIndexOf(':') + 1);
					dialNumber(number);
				} else if (fields[2].startsWith("wtai://wp/mc;")) {
					number = fields[2].substring(fields[2].lastIndexOf(';') + 1);
					dialNumber(number);
				}
			} else if (actionType.equals("sms")) {
				if (fields[2] == null
						|| fields[2].trim().length() == 0) {
					return;
				}
				String message = fields[2].substring(fields[2].lastIndexOf('=') + 1);
				String number = fields[2].substring(fields[2].lastIndexOf(':') + 1,
						fields[2].lastIndexOf('?'));
				number = "sms://" + number;
				MessageConnection conn = null;
				try {
					conn = (MessageConnection) Connector
							.open(number);
					TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
					msg.setPayloadText(message);
					conn.send(msg);
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e) {
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (Exception e2) {
					}
					return;
				}
			} else if (actionType.equals("wap")) {
				if (fields[2] != null
						&& fields[2].trim().length() != 0) {
					String url = fields[2].trim();
					try {
						// platformRequest returns true when the MIDlet has to exit before the
						// request can be handled, so it is destroyed.
						if (AdCanvas.midlet.platformRequest(url)) {
							AdCanvas.midlet.notifyDestroyed();
						}
						return;
					} catch (Exception e) {
						return;
					}
				}
			}
		} catch (Exception e) {

			return;
		}
	}

	/**
	 * Splits a string based on a token type (a sub-string)
	 * 
	 * @param instr
	 *            The string to be split
	 * @param splitToken
	 *            The token to split by
	 * @return An array of the string data items
	 */
	private static String[] split(String instr, String splitToken) {
		// Example: "a\nb\n" gives ["a", "b", ""]; the final piece is always added, so the result
		// has at least one element.
		Vector t = new Vector();
		int i = instr.indexOf(splitToken);
		while (i >= 0) {
			t.addElement(instr.substring(0, i));
			instr = instr.substring(i + splitToken.length());
			i = instr.indexOf(splitToken);
		}
		t.addElement(instr);
		String[] ret = new String[t.size()];
		if (t.size() > 0) {
			for (i = 0; i < t.size(); i++) {
				ret[i] = ((String) t.elementAt(i)).trim();
			}
		}
		return ret;
	}

	/**
	 * Any error, including a reply with too few lines, is ignored so the ad is still delivered.
	 */
	private void preloadExtras() {
		try {
			if (fields[7] != null
					&& fields[7].trim().length() != 0) {
				String url = fields[7].trim();
				loadUrl(url, 2);
			}
			if (fields[8] != null
					&& fields[8].trim().length() != 0) {
				String[] urls = split(fields[8].trim(), ",");
				for (int i = 0; i < urls.length; i++) {
					String url = urls[i].trim();
					loadUrl(url, 2);
				}
			}
		} catch (Exception e) {
		}
	}

	private static void dialNumber(String number) {
		try {
			if (AdCanvas.midlet.platformRequest("tel:"
					+ number)) {
				// Clears the screen before exiting so the call can proceed.
				Display.getDisplay(AdCanvas.midlet).setCurrent(null);
				AdCanvas.midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Gets the content of the ad
	 * 
	 * @return Depending on the type of the ad, this returns either an Image
	 *         object or a String object containing the text
	 */
	public final Object getContent() {
		// Text ads return fields[4], not fields[1], which only has to be non-blank.
		if (contentType.equals("image"))
			return image;
		else
			return fields[4].trim();
	}

	public final void run() {
		try {
			// Loops with no wait between checks until running is cleared.
			while (running) {
				if (loadPending) {
					loadUrl(AdCanvas.adUrl, 0);
					loadPending = false;
				}
				if (imagePending) {
					loadUrl(fields[1].trim(), 1);
					imagePending = false;
				}
			}
		} catch (Exception e) {

			fail();
			return;
		}
	}
}
