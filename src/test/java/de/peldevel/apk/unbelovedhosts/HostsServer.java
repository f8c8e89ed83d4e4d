package de.peldevel.apk.unbelovedhosts;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helper: a small HTTP server on 127.0.0.1 serving fixed bodies, and hosts files packed as zip or gzip. */
class HostsServer implements AutoCloseable {
	final HttpServer server;

	HostsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	/** Serves body at path with a 200 answer; returns its URL. */
	String serve(String path, byte[] body) {
		// Each path gets its own context. A request to a path never served gets the server's own
		// 404.
		server.createContext(path, exchange -> {
			// A length above zero sends a fixed-length body. An empty body would pass 0, which
			// HttpServer treats as chunked.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static byte[] zip(String entryName, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the central directory, so toByteArray must come after
		// the try block.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(text.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(text.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	@Override
	public void close() {
		// The delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}
}
