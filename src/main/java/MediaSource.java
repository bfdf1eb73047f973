/*
 * Opens the data of a media resource and reports its MIME type. sourceKind 0 reads a classpath
 * resource, 1 downloads an HTTP URL fully into memory and returns it as a byte-array stream, and
 * any other kind throws IOException.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class MediaSource {

	private String url;
	private String mimeType;
	private int sourceKind;

	public MediaSource(String resourceName, String mimeType, int sourceKind) {
		this.url = resourceName;
		this.mimeType = mimeType;
		this.sourceKind = sourceKind;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final InputStream openStream() throws IOException {
		if (sourceKind == 0) {
			// getResourceAsStream returns null when the resource is missing.
			return this.getClass().getResourceAsStream(url);
		} else {
			if (sourceKind == 1) {
				HttpConnection httpCon = (HttpConnection) Connector.open(url);
				DataInputStream dis = httpCon.openDataInputStream();
				byte[] buffer = new byte[1000];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int data;
				// Reading to end of stream lets the connection close before the caller reads.
				while ((data = dis.read(buffer)) >= 0) {
					baos.write(buffer, 0, data);
				}
				dis.close();
				httpCon.close();
				return new ByteArrayInputStream(baos.toByteArray());
			}
			throw new IOException("Not supported location type!");
		}
	}
}
