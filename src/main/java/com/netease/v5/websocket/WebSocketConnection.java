package com.netease.v5.websocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One open connection of the early WebSocket drafts: text frames are 0x00, the UTF-8 text, 0xFF.
 */
public final class WebSocketConnection {
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;

	WebSocketConnection(Socket socket) throws IOException {
		this.socket = socket;
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
	}

	synchronized void write(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	/** Reads the server's handshake up to its empty line, then extra bytes of its body. */
	String readHandshake(byte[] body) throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int ends = 0;
		while (ends < 4) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("connection closed during the handshake");
			}
			header.write(b);
			ends = (b == (ends % 2 == 0 ? '\r' : '\n')) ? ends + 1 : (b == '\r' ? 1 : 0);
		}
		for (int read = 0; read < body.length;) {
			int count = in.read(body, read, body.length - read);
			if (count < 0) {
				throw new IOException("connection closed during the handshake");
			}
			read += count;
		}
		return header.toString("UTF-8");
	}

	/** The next text frame, or null once the server closes. */
	String readFrame() throws IOException {
		if (in.read() != 0x00) {
			return null;
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != 0xFF;) {
			if (b < 0) {
				return null;
			}
			frame.write(b);
		}
		return frame.toString("UTF-8");
	}

	public void send(String text) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x00);
		frame.write(text.getBytes("UTF-8"));
		frame.write(0xFF);
		write(frame.toByteArray());
	}

	public void close() throws IOException {
		socket.close();
	}
}
