// Stand-in for the uni-app runtime's weex layer (a host program): a JS callback that may fire more than once.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
