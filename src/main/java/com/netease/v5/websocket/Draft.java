package com.netease.v5.websocket;

/**
 * This enum stands for the drafts that are implemented to work with, identify and create the WebSocket protocol.
 *
 */
public enum Draft {

	/**
	 * Constants identifying which handshake draft a SocketListener reports through getDraft.
	 */
	AUTO,

	DRAFT75,

	DRAFT76

}
