/*
 * Stand-in for the permission library's callback (see com.hjq.permissions.b0).
 */
package androidx.base;

import java.util.List;

public interface op0 {
    /** The granted permissions; all is true when every one asked for was granted. */
    void b(List<String> permissions, boolean all);

    /** The denied permissions; doNotAskAgain is true when the user said not to ask again. */
    default void a(List<String> permissions, boolean doNotAskAgain) {
        np0.a(this, permissions, doNotAskAgain);
    }
}
