package app.shortcut;

import android.content.ComponentName;
import android.content.Context;

import app.task.items.ExecutableItem;

import app.rallatro.util.AppUtils;
import com.samsung.android.app.SemExecutableInfo;

import java.util.List;

public abstract class ShortcutFactory {
    public ShortcutFactory() {
    }

    /**
     * Returns null when the component check fails. Example: categories ["3@phone"] give 3, while
     * ["phone"] or an empty list give 0.
     */
    public static ExecutableItem createShortcut(Context context, List<String> list, SemExecutableInfo semExecutableInfo, String str) {
        int i = 0;
        if (!AppUtils.isActivityEnabled(context, new ComponentName(semExecutableInfo.getPackageName(), semExecutableInfo.getComponentName()))) {
            return null;
        }
        if (!list.isEmpty()) {
            // The part of the first category before '@' is read as a number; 0 if it is not one
            String prefix = list.get(0).split("\\@")[0];
            if (prefix != null) {
                try {
                    i = Integer.parseInt(prefix);
                } catch (NumberFormatException unused) {
                }
            }
        }
        ExecutableItem executableItem = new ExecutableItem(
                context, 
                i, 
                semExecutableInfo.getId(), 
                str, 
                semExecutableInfo.getComponentName(), 
                semExecutableInfo.getIconId(), 
                semExecutableInfo.getSmallIconId(), 
                semExecutableInfo.getLabelId()
        );
        executableItem.isSupported();
        return executableItem;
    }

    /**
     * Callers pass the contacts package, the messages package, the candidate package, its default
     * permission and its categories, in that order. Only the first category counts, and an empty
     * list returns z unchanged. The owner test runs after the block test, so the owner wins.
     * Example: the dialer with "phone" is allowed, any other package with "phone" is not.
     */
    public static boolean isAllowed(String str, String str2, String str3, boolean z, List<String> list) {
        if (!list.isEmpty()) {
            String str4 = list.get(0);
            // Phone, contact, camera, message and S Pen categories are only allowed for their own app
            if (str4.contains("phone") 
                    || str4.contains("contact") 
                    || str4.contains("camera") 
                    || str4.contains("message") 
                    || str4.contains("com.samsung.contacts") 
                    || str4.equals("spen")) {
                z = false;
            }
            if ((str3.equals("com.samsung.android.dialer") && str4.contains("phone")) 
                    || ((str3.equals(str) && str4.contains("contact")) 
                            || ((str3.equals(str2) && str4.contains("message")) 
                                    || (str3.equals("com.sec.android.app.camera") && str4.contains("camera"))))) {
                z = true;
            }
        }
        return z;
    }
}
