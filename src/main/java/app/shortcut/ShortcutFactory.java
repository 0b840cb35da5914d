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
    public static ExecutableItem createShortcut(Context context, List<String> categories, SemExecutableInfo semExecutableInfo, String packageName) {
        int position = 0;
        if (!AppUtils.isActivityEnabled(context, new ComponentName(semExecutableInfo.getPackageName(), semExecutableInfo.getComponentName()))) {
            return null;
        }
        if (!categories.isEmpty()) {
            // The part of the first category before '@' is read as a number; 0 if it is not one
            String prefix = categories.get(0).split("\\@")[0];
            if (prefix != null) {
                try {
                    position = Integer.parseInt(prefix);
                } catch (NumberFormatException unused) {
                }
            }
        }
        ExecutableItem executableItem = new ExecutableItem(
                context, 
                position, 
                semExecutableInfo.getId(), 
                packageName, 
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
     * list returns allowed unchanged. The owner test runs after the block test, so the owner wins.
     * Example: the dialer with "phone" is allowed, any other package with "phone" is not.
     */
    public static boolean isAllowed(String contactsPackage, String messagesPackage, String packageName, boolean allowed, List<String> categories) {
        if (!categories.isEmpty()) {
            String category = categories.get(0);
            // Phone, contact, camera, message and S Pen categories are only allowed for their own app
            if (category.contains("phone") 
                    || category.contains("contact") 
                    || category.contains("camera") 
                    || category.contains("message") 
                    || category.contains("com.samsung.contacts") 
                    || category.equals("spen")) {
                allowed = false;
            }
            if ((packageName.equals("com.samsung.android.dialer") && category.contains("phone")) 
                    || ((packageName.equals(contactsPackage) && category.contains("contact")) 
                            || ((packageName.equals(messagesPackage) && category.contains("message")) 
                                    || (packageName.equals("com.sec.android.app.camera") && category.contains("camera"))))) {
                allowed = true;
            }
        }
        return allowed;
    }
}
