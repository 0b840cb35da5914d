/*
 * Reads the locale language, OS release, device model, incremental build and SIM operator codes
 * once from a Context and keeps them in a process-wide singleton.
 */
package deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
   public static volatile DeviceInfo instance;
   public final String buildIncremental;
   public final String deviceModel;
   public final String language;
   public final String osVersion;
   public String mobileCountryCode = "";
   public String mobileNetworkCode = "";

   public DeviceInfo(Context context) {
      this.language = context.getResources().getConfiguration().locale.getLanguage();
      this.osVersion = Build.VERSION.RELEASE;
      this.deviceModel = Build.MODEL;
      this.buildIncremental = Build.VERSION.INCREMENTAL;
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      // 5 is the "SIM ready" state
      if(telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
         String simOperator = telephonyManager.getSimOperator();
         // Codes stay empty unless the SIM is ready and the operator string has at least three
         // characters; the first three become the country code and the rest the network code, so
         // "310260" gives "310" and "260".
         if(simOperator != null && simOperator.length() >= 3) {
            this.mobileCountryCode = simOperator.substring(0, 3);
            this.mobileNetworkCode = simOperator.substring(3);
         }
      }

   }

   /**
    * Only the Context from the first call is used; later calls return the same object whatever
    * they pass.
    */
   public static DeviceInfo getInstance(Context context) {
      synchronized(DeviceInfo.class) {
         if(instance == null) {
            instance = new DeviceInfo(context);
         }
      }

      return instance;
   }
}
