// Stand-in for the Toutiao (ByteDance) AppLog SDK's init settings: keeps what it is given.
package com.bytedance.applog;

public class InitConfig {
    public final String aid;
    public final String channel;
    public volatile int uriConfig;
    public volatile ILogger logger;
    public volatile boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
