// Stand-in for the uni-app runtime (a host program): a JS callback that the host hands a module.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
