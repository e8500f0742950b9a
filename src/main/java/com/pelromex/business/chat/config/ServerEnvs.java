/*
 * Fixes the server environment as a compile-time constant, currently the release environment.
 */
package com.pelromex.business.chat.config;

/**
 * 请手动修改 {ServerEnvs#SERVER} 以进行环境切换。
 */
final class ServerEnvs {
    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;
}
