// Stand-in for the Toutiao (ByteDance) AppLog SDK's log sink interface.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
