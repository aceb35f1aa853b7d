// Stand-in for the uni-app runtime's weex layer (a host program): the base of modules that the host destroys.
package com.taobao.weex;

public class WXSDKEngine {
    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
