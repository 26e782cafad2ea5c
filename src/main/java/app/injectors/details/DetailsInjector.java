/*
 * Static helpers that each write one dependency straight into a field of a given DetailsAdapter;
 * since DetailsAdapter lives in another package, those fields must be public. Calls can come in
 * any order, and a repeat call overwrites the earlier value.
 */
package app.injectors.details;

import app.norvator.tv.norvator.tvapi.details.DetailsAdapter;

import app.config.FeatureConfig;

import app.ui2.MenuIconController;

import app.common.Translator;

import app.episodes.EpisodeTitleProvider;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class DetailsInjector {
   private Provider<EpisodeTitleProvider> seriesVodSubtitleProvider;
   private Provider<UserPrefs> sharedPrefsProvider;
   private Provider<FeatureConfig> flavorConstantsProvider;
   private Provider<Translator> translatorProvider;
   private Provider<MenuIconController> componentIconProvider;

   public static void injectComponentIcon(DetailsAdapter instance, MenuIconController componentIcon) {
      // The adapter field named componentIconProvider receives the MenuIconController object
      // itself, not a Provider.
      instance.componentIconProvider = componentIcon;
   }

   /**
    * No null check here or in the other helpers: a null argument is stored as null.
    */
   public static void injectFlavorConstants(DetailsAdapter instance, FeatureConfig featureConfig) {
      instance.flavorConstants = featureConfig;
   }

   public static void injectSeriesVodSubtitle(DetailsAdapter instance, EpisodeTitleProvider episodeTitleProvider) {
      instance.seriesVodSubtitleProvider = episodeTitleProvider;
   }

   public static void injectSharedPrefs(DetailsAdapter instance, UserPrefs prefs) {
      instance.sharedPrefs = prefs;
   }

   public static void injectTranslator(DetailsAdapter instance, Translator translator) {
      instance.translator = translator;
   }
}
