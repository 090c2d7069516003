/*
 * Starts the suit server once per JVM on a free port, serving stubs/suits, and makes it the HTTP
 * proxy; a set http.proxyPort marks the server as started.
 */
package com.lanvafen.suitsdress;

import java.io.File;
import java.io.IOException;

import suitserver.SuitServer;

/** Brings up the stand-in suit server of stubs/ once and points the JVM's HTTP proxy at it. */
final class Suits {
	private Suits() {
	}

	static synchronized void up() throws IOException {
		if (System.getProperty("http.proxyPort") == null) {
			int port = SuitServer.start(0, new File("stubs/suits")).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}
}
