// Stand-in for the Autobahn|Android websocket library's event handler
// (de.tavendo.autobahn.WebSocketConnectionHandler), which no registry serves. Callers override the events
// they want; WebSocketConnection calls them on the main thread.
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {

	/** The connection is open. */
	public void onOpen() {
	}

	/** The connection is closed, or could not be opened; code and reason as the socket reported them. */
	public void onClose(int code, String reason) {
	}

	/** A text message arrived. */
	public void onTextMessage(String payload) {
	}

	/** A text message arrived as raw UTF-8 (only when raw text delivery is asked for, which it never is here). */
	public void onRawTextMessage(byte[] payload) {
	}

	/** A binary message arrived. */
	public void onBinaryMessage(byte[] payload) {
	}
}
