package app.settings;

import app.config.FeatureConfig;

import app.prefs.UserPrefs;

import app.common.FeatureFlags;
import app.common.Translator;

public final class PermissionHostInjector {
   private rd.a_2<FeatureConfig> flavorConstantsProvider;
   private rd.a_2<FeatureFlags> permissionManagerProvider;
   private rd.a_2<UserPrefs> sharedPrefsProvider;
   private rd.a_2<Translator> translatorProvider;

   /**
    * Writes straight into the fragment's field and replaces any earlier value. A null argument is
    * stored unchecked.
    */
   public static final void injectPermissionManager(TvApiSettingsFragment instance, FeatureFlags permissionManager) {
      instance.permissionManager = permissionManager;
   }
}
