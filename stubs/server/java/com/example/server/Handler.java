// Backend stand-in (stubs/server): not part of the app. One route's handler.
package com.example.server;

public interface Handler {
	Reply handle(Req r) throws Exception;
}
