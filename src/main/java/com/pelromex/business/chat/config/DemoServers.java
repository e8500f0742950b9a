/*
 * Picks the API base address at runtime. The test address is used when ServerConfig reports the
 * test environment, and the release address is used otherwise.
 */
package com.pelromex.business.chat.config;

public class DemoServers {
    private static final String API_SERVER_TEST = "https://apptest.netease.im/api/";
    private static final String API_SERVER = "https://app.netease.im/api/";

    public final static String apiServer() {
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    public final static String chatRoomAPIServer() {
        // The chat-room address is the chosen base with one more path segment appended.
        return apiServer() + "chatroom/";
    }
}
