/*
 * Holds provider fields for four TvApiSettingsFragment dependencies. A static method writes a
 * FeatureFlags value directly into the fragment's permissionManager field, replacing whatever was
 * there before.
 */
package app.settings;

import javax.inject.Provider;
import app.config.FeatureConfig;

import app.prefs.UserPrefs;

import app.common.FeatureFlags;
import app.common.Translator;

public final class PermissionHostInjector {
   private Provider<FeatureConfig> flavorConstantsProvider;
   private Provider<FeatureFlags> permissionManagerProvider;
   private Provider<UserPrefs> sharedPrefsProvider;
   private Provider<Translator> translatorProvider;

   public static final void injectPermissionManager(TvApiSettingsFragment instance, FeatureFlags permissionManager) {
      instance.permissionManager = permissionManager;
   }
}
