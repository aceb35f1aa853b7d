// Stand-in for the EsayPermissions library (not served): what a permission request reports.
package com.apeng.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean quick);
}
