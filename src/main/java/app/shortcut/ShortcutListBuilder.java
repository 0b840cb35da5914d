/*
 * Builds the item lists for the shortcut picker. buildPackageToSubtitleMap fills a
 * package-to-title map and a list of usable executables, which match the inputs that buildSections
 * reads. buildSections walks the map's keys in title order and gathers, for each package, the
 * executables its category rules allow into a sorted section. makeLauncherShortcuts separately
 * turns launcher shortcut rows from a cursor into item entries, skipping repeated rows,
 * launcher-type intents outside a few components, and rows without a package or icon.
 */
package app.shortcut;

import app.shortcut.data.ItemEntry;
import app.shortcut.data.SectionData;
import app.task.items.ExecutableItem;
import app.task.items.LauncherItem;
import app.task.sort.ItemComparator;
import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.util.RallaTroUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import app.rallatro.util.AppUtils;
import com.samsung.android.app.SemExecutableInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ShortcutListBuilder {
    /**
     * Read once at class load. It gates sendDebugLog and the message building before it.
     */
    public static final boolean debug = SemCompat.isNotShipBuild();

    public static ArrayList buildSections(Context context, HashMap<String, String> labels, ArrayList<SemExecutableInfo> executableInfos) {
        // Fetched once per call and passed to isAllowed for every key and executable pair.
        String contactsPackage = AppUtils.getContactsPackage(context);
        String messagesPackage = AppUtils.getMessagesPackage(context);
        ArrayList<SectionData> sections = new ArrayList<>();
        // Keys, not values, are sorted and walked. LabelComparator orders them by their mapped
        // title and puts unlabeled keys last.
        ArrayList keys = new ArrayList(labels.keySet());
        keys.sort(new LabelComparator(labels));
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String label = (String) it.next();
            // HashMap allows a null key, which is skipped here.
            if (label != null) {
                ArrayList<ItemEntry> itemEntries = new ArrayList<>();
                // Every key is paired with every executable, so the work is keys times
                // executables. One executable can land in a section other than its own package's.
                Iterator infos = executableInfos.iterator();
                while (infos.hasNext()) {
                    SemExecutableInfo semExecutableInfo = (SemExecutableInfo) infos.next();
                    String packageName = ExecutableInfoUtils.getPackageName(semExecutableInfo);
                    if (packageName != null) {
                        // The default permission is true only when this key equals the
                        // executable's package after AppUtils.getCurrentPackageName. isAllowed may override it by category.
                        boolean ownPackage = TextUtils.equals(label, AppUtils.getCurrentPackageName(context, packageName));
                        List categories = ExecutableInfoUtils.getCategories(semExecutableInfo);
                        // Example: an executable from app X with category "phone" starts allowed
                        // under key X, but the phone block turns it off. Under the dialer key it
                        // starts disallowed, and the owner override turns it on. So it appears
                        // only in the dialer's section.
                        if (ShortcutFactory.isAllowed(contactsPackage, messagesPackage, label, ownPackage, categories) 
                                && AppUtils.isPackageEnabled(context, label)) {
                            // The key is passed as packageName, so the item belongs to the
                            // section's package even when the executable comes from another app. A
                            // null result means the activity is disabled.
                            ExecutableItem executableItem = ShortcutFactory.createShortcut(context, categories, semExecutableInfo, label);
                            if (executableItem != null) {
                                itemEntries.add(new ItemEntry(executableItem, false));
                            }
                        }
                    }
                }
                if (!itemEntries.isEmpty()) {
                    // ItemComparator(1) orders entries within the section. A key with no accepted
                    // executable gets no section at all.
                    itemEntries.sort(new ItemComparator(1));
                    if (!itemEntries.isEmpty()) {
                        // The section title is AppUtils.getSectionTitle of the key, not the value stored in labels.
                        sections.add(new SectionData(AppUtils.getSectionTitle(context, label), itemEntries));
                    }
                }
            }
        }
        // Empty when no key gets an allowed executable. Sections follow the sorted key order.
        return sections;
    }

    public static void buildPackageToSubtitleMap(Context context, HashMap<String, String> labels, List<SemExecutableInfo> executableInfos, ArrayList<SemExecutableInfo> validSegmentedShortcuts) {
        String contactsPackage = AppUtils.getContactsPackage(context);
        String messagesPackage = AppUtils.getMessagesPackage(context);
        // The four owner apps are added by package whenever they are enabled, even if no
        // executable targets them, so category-matched shortcuts from other apps can land in their
        // sections.
        if (AppUtils.isPackageEnabled(context, contactsPackage)) {
            labels.put(contactsPackage, AppUtils.getSectionTitle(context, contactsPackage));
        }
        if (AppUtils.isPackageEnabled(context, messagesPackage)) {
            labels.put(messagesPackage, AppUtils.getSectionTitle(context, messagesPackage));
        }
        if (AppUtils.isPackageEnabled(context, "com.samsung.android.dialer")) {
            labels.put("com.samsung.android.dialer", AppUtils.getSectionTitle(context, "com.samsung.android.dialer"));
        }
        if (AppUtils.isPackageEnabled(context, "com.sec.android.app.camera")) {
            labels.put("com.sec.android.app.camera", AppUtils.getSectionTitle(context, "com.sec.android.app.camera"));
        }
        Iterator it = executableInfos.iterator();
        while (it.hasNext()) {
            SemExecutableInfo semExecutableInfo = (SemExecutableInfo) it.next();
            List categories = ExecutableInfoUtils.getCategories(semExecutableInfo);
            // An info with no category list, or with the apps or spen category, is left out of
            // both outputs.
            if (categories != null && !categories.contains("apps") && !categories.contains("spen")) {
                String packageName = ExecutableInfoUtils.getPackageName(semExecutableInfo);
                if (packageName != null) {
                    String resolvePackageName = AppUtils.getCurrentPackageName(context, packageName);
                    String appLabel = AppUtils.getSectionTitle(context, resolvePackageName);
                    // An info whose title lookup returns null is left out of
                    // validSegmentedShortcuts as well as the map.
                    if (appLabel == null) {
                        Log.i("RallaTro.AvailableShortcutDataSource", "buildPackageToSubtitleMap: appLabel is null");
                        if (debug) {
                            sendDebugLog("buildPackageToSubtitleMap: pkg = " + resolvePackageName);
                        }
                    } else {
                        if (debug) {
                            sendDebugLog("buildPackageToSubtitleMap pkg= " + resolvePackageName + " class= " + semExecutableInfo.getComponentName() + " label= " + appLabel + " category= " + String.valueOf(semExecutableInfo.getCategories()));
                        }
                        // Existing entries, including the four seeded titles, are not overwritten.
                        // A disabled package gets no key, but its info is still added to the list.
                        if (!labels.containsKey(resolvePackageName) && AppUtils.isPackageEnabled(context, resolvePackageName)) {
                            labels.put(resolvePackageName, appLabel);
                        }
                        validSegmentedShortcuts.add(semExecutableInfo);
                    }
                }
            }
        }
    }

    public static void makeLauncherShortcuts(Context context, Cursor cursor, HashMap<String, String> uniquenessMap, ArrayList<ItemEntry> items) {
        // getColumnIndex returns -1 for a missing column. Only iconType is tested for that below,
        // so without an iconType column every row takes the blob branch.
        int intentIndex = cursor.getColumnIndex("intent");
        int titleIndex = cursor.getColumnIndex("title");
        int iconPackageIndex = cursor.getColumnIndex("iconPackage");
        int iconIndex = cursor.getColumnIndex("icon");
        int iconTypeIndex = cursor.getColumnIndex("iconType");
        int iconResourceIndex = cursor.getColumnIndex("iconResource");
        // Reads from the cursor's current position onward. The cursor is not closed here.
        while (cursor.moveToNext()) {
            String intentUri = cursor.getString(intentIndex);
            String title = cursor.getString(titleIndex);
            // A row is skipped only when the same intent URI was already seen with the same title.
            // Example rows (u,"A"), (u,"A"), (u,"B"), (u,"A"): the first is kept, the second
            // skipped, the third kept and the fourth kept, because the map then holds "B". A
            // shared map also catches repeats across calls.
            String storedTitle = uniquenessMap.get(intentUri);
            if (storedTitle != null && storedTitle.equals(title)) {
                Log.i("RallaTro.AvailableShortcutDataSource", "Skipped same shortcut : title = " + title);
            } else {
                uniquenessMap.put(intentUri, title);
                Intent intent = new Intent();
                try {
                    // On a malformed URI the empty Intent from above stays in place, so later
                    // steps see no package, component or categories.
                    intent = Intent.parseUri(intentUri, 0);
                } catch (URISyntaxException e) {
                    Log.e("RallaTro.IntentUtils", "getIntent: " + e.getMessage(), e);
                }
                // Package from the intent, its component, or the activity it resolves to
                String packageName;
                if (intent == null) {
                    packageName = null;
                } else {
                    packageName = intent.getPackage();
                    if (TextUtils.isEmpty(packageName)) {
                        if (intent.getComponent() != null) {
                            packageName = intent.getComponent().getPackageName();
                        }
                        if (TextUtils.isEmpty(packageName)) {
                            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (resolveInfo != null) {
                                packageName = resolveInfo.activityInfo.packageName;
                            }
                            Log.i("RallaTro.PackageManagerUtil", "getPackageName: " + packageName);
                        }
                    }
                }
                // Falls back to the row's iconPackage column when the intent names no package.
                if (TextUtils.isEmpty(packageName)) {
                    packageName = cursor.getString(iconPackageIndex);
                }
                Bitmap icon = null;
                // iconType 0 takes the resource path: the iconResource name is resolved with
                // getIdentifier against the package's resources. Any other type decodes the icon
                // blob.
                if (iconTypeIndex != -1 && cursor.getInt(iconTypeIndex) == 0) {
                    Resources resourcesForApplication = null;
                    try {
                        resourcesForApplication = context.getPackageManager().getResourcesForApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("RallaTro.PackageManagerUtil", "getResourcesForApplication: icon not found " + e.getMessage(), e);
                    }
                    if (resourcesForApplication != null) {
                        icon = RallaTroUtils.loadBitmap(resourcesForApplication, resourcesForApplication.getIdentifier(cursor.getString(iconResourceIndex), null, null));
                    }
                } else {
                    byte[] blob = cursor.getBlob(iconIndex);
                    // An absent or empty blob leaves icon null, which drops the row below.
                    if (blob != null && blob.length > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        icon = BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
                    }
                }
                boolean available;
                if (intent == null) {
                    Log.e("RallaTro.Utils", "isAvailableShortcut() : intent is null");
                    available = false;
                } else {
                    Set<String> categories = intent.getCategories();
                    // A launcher-category intent with no component, or for a component not listed
                    // here, is skipped. Intents without that category are accepted.
                    if (categories != null && categories.contains("android.intent.category.LAUNCHER")) {
                        // Launcher-type shortcuts are only kept for the camera and Knox components
                        ComponentName component = intent.getComponent();
                        available = component != null
                                && ("com.sec.android.app.camera/com.sec.android.app.camera.Camera".equals(component.flattenToString())
                                        || "com.sec.android.app.camera.shootingmode.panorama3d/com.sec.android.app.camera.shootingmode.panorama3d.ActivityStub"
                                                .equals(component.flattenToString())
                                        || "com.samsung.knox.rcp.components".equals(component.getPackageName()));
                    } else {
                        available = true;
                    }
                }
                if (!available) {
                    Log.i("RallaTro.AvailableShortcutDataSource", "Skipped Launcher type shortcut : " + intent.getPackage());
                } else {
                    if (debug) {
                        sendDebugLog("makeLauncherShortcuts: package=" + packageName + " title=" + title + " intent=" + intent + " " + intentUri);
                    }
                    // Rows that pass still need both a package and a decoded icon. A row missing
                    // either is dropped without logging, after its URI was already recorded in
                    // uniquenessMap.
                    if (packageName != null && icon != null) {
                        LauncherItem launcherItem = new LauncherItem(context, -1, packageName, title, intentUri, icon);
                        launcherItem.isSupported();
                        items.add(new ItemEntry(launcherItem, false));
                    }
                }
            }
        }
    }

    /**
     * Logs only when debug is set. The callers' own debug checks just avoid building the message
     * string.
     */
    public static void sendDebugLog(String msg) {
        if (debug) {
            Log.i("RallaTro.AvailableShortcutDataSource", "sendDebugLog: " + msg);
        }
    }
}
