/*
 * Runs androidx.startup Initializer classes named in a metadata Bundle, creating each one at most
 * once per manager and its declared dependencies before it. discoverInitializers collects the
 * classes into a shared set. It then hands each to initializeComponent, which walks dependencies
 * depth-first. A per-run set of in-progress classes detects cycles, and the shared result map
 * stops any component from being created twice.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class StartupManager {
   public static volatile StartupManager instance;
   public static final Object lock;
   public final Context appContext;
   public final HashSet discoveredInitializers;
   public final HashMap initializedComponents;

   static {
      lock = new Object();
   }

   public StartupManager(Context context) {
      this.appContext = context.getApplicationContext();
      this.discoveredInitializers = new HashSet();
      this.initializedComponents = new HashMap();
   }

   /**
    * Double-checked locking on lock; only the first caller's Context supplies the stored
    * application context.
    */
   public static StartupManager getInstance(Context context) {
      if(instance == null) {
         synchronized(lock) {
            if(instance == null) {
               instance = new StartupManager(context);
            }
         }
      }

      return instance;
   }

   public final void discoverInitializers(Bundle bundle) {
      // The value that marks a metadata entry as an initializer comes from a string resource
      // rather than a literal.
      String initializerValue = this.appContext.getString(2131623967);
      if(bundle != null) {
         try {
            // One set is shared across every top-level initialization in this call, so a cycle
            // anywhere along a dependency chain is caught.
            HashSet initializing = new HashSet();
            Iterator keys = bundle.keySet().iterator();

            while(keys.hasNext()) {
               String key = (String)keys.next();
               // Only keys whose value equals this string resource are treated as class names. An
               // unknown class aborts discovery with StartupException, while a class that is not a
               // Initializer is skipped.
               if(initializerValue.equals(bundle.getString(key, (String)null))) {
                  Class component = Class.forName(key);
                  if(Initializer.class.isAssignableFrom(component)) {
                     this.discoveredInitializers.add(component);
                  }
               }
            }

            Iterator discovered = this.discoveredInitializers.iterator();

            while(discovered.hasNext()) {
               this.initializeComponent((Class)discovered.next(), initializing);
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }

   }

   /**
    * Returns the stored result when the component was already created. Otherwise it builds the
    * component through its no-argument constructor, initializes any dependencies not yet done,
    * then calls create with the application context. Example: if A depends on B and B on A, A is
    * marked in progress and B is recursed into. B then recurses into A again, which is still
    * marked, so the cycle error is thrown.
    */
   public final Object initializeComponent(Class component, HashSet initializing) {
      boolean tracing = androidx.tracing.Trace.isEnabled();
      try {
         if(tracing) {
            androidx.tracing.Trace.beginSection(component.getSimpleName());
         }
         if(initializing.contains(component)) {
            throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
         }

         Object result;
         if(!this.initializedComponents.containsKey(component)) {
            initializing.add(component);

            try {
               Initializer initializer = (Initializer)component.getDeclaredConstructor().newInstance();
               List dependencies = initializer.dependencies();
               if(!dependencies.isEmpty()) {
                  Iterator iterator = dependencies.iterator();

                  while(iterator.hasNext()) {
                     Class dependency = (Class)iterator.next();
                     if(!this.initializedComponents.containsKey(dependency)) {
                        this.initializeComponent(dependency, initializing);
                     }
                  }
               }

               result = initializer.create(this.appContext);
               initializing.remove(component);
               this.initializedComponents.put(component, result);
            } catch (Throwable t) {
               throw new StartupException(t);
            }
         } else {
            result = this.initializedComponents.get(component);
         }

         return result;
      } finally {
         Trace.endSection();
      }
   }
}
