/*
 * Stand-in for the permission library's default handling of denied permissions (see
 * com.hjq.permissions.b0): it does nothing, as a callback that does not override op0.a expects.
 */
package androidx.base;

import java.util.List;

public class np0 {
    public static void a(op0 callback, List<String> permissions, boolean doNotAskAgain) {
    }
}
