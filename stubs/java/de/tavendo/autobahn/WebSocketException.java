// Stand-in for the Autobahn|Android websocket library's exception (de.tavendo.autobahn.WebSocketException),
// which no registry serves.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
