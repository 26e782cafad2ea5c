package app.injectors.details;

import app.norvator.tv.norvator.tvapi.details.DetailsAdapter;

import app.config.FeatureConfig;

import app.ui2.MenuIconController;

import app.common.Translator;

import app.episodes.EpisodeTitleProvider;

import app.prefs.UserPrefs;

import rd.a_2;

/**
 * Static setters only; each writes one DetailsAdapter field directly from another package, so
 * those fields must stay public.
 */
public final class DetailsInjector {
   private a_2<EpisodeTitleProvider> seriesVodSubtitleProvider;
   private a_2<UserPrefs> sharedPrefsProvider;
   private a_2<FeatureConfig> flavorConstantsProvider;
   private a_2<Translator> translatorProvider;
   private a_2<MenuIconController> componentIconProvider;

   /**
    * Overwrites any earlier value and does no null check; the same holds for every setter here.
    */
   public static void injectComponentIcon(DetailsAdapter instance, MenuIconController componentIcon) {
      instance.componentIconProvider = componentIcon;
   }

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
