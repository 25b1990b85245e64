package com.netease.v5.websocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * A WebSocket client of the handshake drafts 75 and 76. connect() returns at once; the connection
 * opens, reads and closes on its own thread and reports through the listener's methods, and
 * through onError when it can't open.
 */
public abstract class WebSocketClient implements SocketListener, Runnable {
	private final URI uri;
	private final Draft draft;
	private final Random random = new SecureRandom();
	/** DRAFT76: the two key numbers (big-endian) and the eight key bytes, whose MD5 the server answers. */
	private final byte[] challenge = new byte[16];
	private volatile WebSocketConnection conn = null;

	public WebSocketClient(URI uri, Draft draft) {
		this.uri = uri;
		this.draft = draft;
	}

	public abstract void onError(Exception e);

	public Draft getDraft() {
		return draft;
	}

	public void connect() {
		new Thread(this).start();
	}

	public void send(String text) throws IOException {
		if (conn == null) {
			throw new IOException("not connected");
		}
		conn.send(text);
	}

	public void close() throws IOException {
		if (conn != null) {
			conn.close();
		}
	}

	public void run() {
		WebSocketConnection connection;
		try {
			int port = uri.getPort() == -1 ? 80 : uri.getPort();
			connection = new WebSocketConnection(new Socket(uri.getHost(), port));
			connection.write(handshake(port));
			byte[] answer = new byte[draft == Draft.DRAFT75 ? 0 : 16];
			String reply = connection.readHandshake(answer);
			if (!onHandshakeRecieved(connection, reply, answer)) {
				connection.close();
				throw new IOException("handshake refused: " + reply.split("\r\n")[0]);
			}
		} catch (Exception e) {
			onError(e);
			return;
		}
		conn = connection;
		onOpen(connection);
		try {
			for (String message; (message = connection.readFrame()) != null;) {
				onMessage(connection, message);
			}
		} catch (IOException e) {
			// a socket closed by close() ends the reading like the server's closing does
		}
		conn = null;
		onClose(connection);
	}

	/** Accepts a 101 answer and, for DRAFT76, the MD5 of the challenge. */
	public boolean onHandshakeRecieved(WebSocketConnection conn, String handshake, byte[] answer)
			throws IOException, NoSuchAlgorithmException {
		String status = handshake.split("\r\n")[0];
		if (!status.startsWith("HTTP/1.1 101")) {
			return false;
		}
		return draft == Draft.DRAFT75 || Arrays.equals(MessageDigest.getInstance("MD5").digest(challenge), answer);
	}

	private byte[] handshake(int port) throws IOException {
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			path += "?" + uri.getRawQuery();
		}
		String host = uri.getHost() + (port == 80 ? "" : ":" + port);
		StringBuilder request = new StringBuilder("GET " + path + " HTTP/1.1\r\n")
				.append("Upgrade: WebSocket\r\nConnection: Upgrade\r\n")
				.append("Host: " + host + "\r\nOrigin: http://" + host + "\r\n");
		if (draft != Draft.DRAFT75) {
			request.append("Sec-WebSocket-Key1: " + key(0) + "\r\nSec-WebSocket-Key2: " + key(4) + "\r\n");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(request.append("\r\n").toString().getBytes("UTF-8"));
		if (draft != Draft.DRAFT75) {
			byte[] key3 = new byte[8];
			random.nextBytes(key3);
			System.arraycopy(key3, 0, challenge, 8, 8);
			bytes.write(key3);
		}
		return bytes.toByteArray();
	}

	/** A DRAFT76 key: a number times 1 to 12 spaces, with as many spaces and some other characters put in it. */
	private String key(int offset) {
		int spaces = 1 + random.nextInt(12);
		long number = (random.nextLong() & 0xFFFFFFFFL) / spaces;
		for (int i = 0; i < 4; i++) {
			challenge[offset + i] = (byte) (number >> (24 - 8 * i));
		}
		StringBuilder key = new StringBuilder(Long.toString(number * spaces));
		for (int i = random.nextInt(12); i >= 0; i--) {
			int c = 0x21 + random.nextInt(84);
			key.insert(random.nextInt(key.length() + 1), (char) (c >= '0' ? c + 10 : c));
		}
		for (int i = 0; i < spaces; i++) {
			key.insert(1 + random.nextInt(key.length() - 1), ' ');
		}
		return key.toString();
	}
}
