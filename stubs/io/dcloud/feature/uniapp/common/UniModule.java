// Stand-in for the uni-app runtime (a host program): the base of modules, given their instance by the host.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniModule {
    public WXSDKInstance mUniSDKInstance;
}
