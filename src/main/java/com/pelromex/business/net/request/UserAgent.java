/*
 * Builds the User-Agent header value from platform, version name, version code and channel, held
 * in one shared instance returned by singleton(). toUserAgent joins the present parts with slashes
 * and caches the result, so the setters must run before its first call.
 */
package com.pelromex.business.net.request;

public class UserAgent {
    /**
     * Created when the class loads; the public constructor still allows separate instances, each
     * with its own cache.
     */
    private static final UserAgent singleton = new UserAgent();

    public static UserAgent singleton() {
        return singleton;
    }

    /**
     * User-Agent header 的其他字段部分，通常是 channel
     */
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * App 运行的平台
     */
    private final String platform = "android";

    public String getPlatform() {
        return platform;
    }

    /**
     * App 的版本号
     */
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String version) {
        this.versionName = version;
    }

    private Integer versionCode;

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * cache the user agent string
     */
    private String userAgent;

    public UserAgent() {
    }

    public String toUserAgent() {
        // Builds only while the cache is null or empty; after that, later setter calls no longer
        // change the returned string.
        if (null == userAgent || userAgent.length() <= 0) {
            StringBuilder agentHead = new StringBuilder(getPlatform());
            if (null != getVersionName()) {
                agentHead.append("/").append(getVersionName());
            }
            if (null != getVersionCode()) {
                agentHead.append("/").append(getVersionCode());
            }
            // Each null part is skipped together with its slash: versionName 1.2, versionCode 12
            // and no channel give android/1.2/12.
            if (null != getChannel()) {
                agentHead.append("/").append(getChannel());
            }
            userAgent = agentHead.toString();
        }
        return userAgent;
    }
}
