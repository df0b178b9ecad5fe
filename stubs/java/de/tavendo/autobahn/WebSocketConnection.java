// Stand-in for the Autobahn|Android websocket client (de.tavendo.autobahn.WebSocketConnection), which no
// registry serves. It hands the connection on to Java-WebSocket (org.java_websocket.client.WebSocketClient)
// and delivers the handler's events on the main looper.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private WebSocketClient client;

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	/**
	 * Opens the connection in the background; the handler hears onOpen, or onClose if it cannot be opened.
	 * Throws if a connection is already open or being opened.
	 */
	public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
		if (client != null && !client.isClosed()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI: " + e.getMessage());
		}
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onBinaryMessage(payload);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				// Java-WebSocket follows an error that ends the connection with onClose.
			}
		};
		client.setDaemon(true);
		client.connect();
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}
}
