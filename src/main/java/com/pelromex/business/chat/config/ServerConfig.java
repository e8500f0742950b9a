/*
 * Reports whether the build targets the test server by comparing the environment fixed in
 * ServerEnvs against TEST.
 */
package com.pelromex.business.chat.config;

final class ServerConfig {

    public static boolean testServer() {
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }

    public enum ServerEnv {
        TEST("t"),
        PRE_REL("p"),
        REL("r");
        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }
}
