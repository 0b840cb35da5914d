/*
 * Picks user handles: the owner handle, or the handle of the focused user with the secure folder
 * folded into the owner. findShortcut in RallaTroUtils queries shortcuts with the second one.
 */
package app.rallatro.samsung;

import android.content.Context;
import android.os.UserHandle;

import com.samsung.android.knox.SemPersonaManager;

import rallatro.util.RallaTroHelper;

public abstract class UserHandleUtils {
    public static UserHandle getOwnerUserHandle() {
        return UserHandle.OWNER;
    }

    // The secure folder user is mapped to the owner
    public static UserHandle getCurrentUserHandle(Context context) {
        int focusedUserId = RallaTroHelper.getFocusedUserId(context);
        return SemPersonaManager.isSecureFolderId(focusedUserId) ? UserHandle.OWNER : SemCompat.toUserHandle(focusedUserId);
    }
}
