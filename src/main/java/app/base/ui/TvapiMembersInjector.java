/*
 * Static helper that assigns a CastDialog straight into the castDialog field of a BaseTvActivity.
 */
package app.base.ui;

import app.norvator.tv.norvator.model.consumable.Consumable;
import app.norvator.tv.norvator.tvapi.BaseTvActivity;

import app.cache.registry.CacheRegistry;
import app.common.Translator;
import app.cast2.CastDialog;
import app.csat.CampaignAction;
import deeplink.DeepLinkManager;
import app.di.zenvoto.ZenvotoMessageHandler;
import app.di.session.AssetAccessChecker;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class TvapiMembersInjector {
  private Provider<Translator> translatorProvider;

  private Provider<AssetAccessChecker> canPlayAssetProvider;

  private Provider<DeepLinkManager> deepLinkManagerProvider;

  private Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

  private Provider<CacheRegistry> cacheCleanerProvider;

  private Provider<AuthenticationApiFlow> logOutEventProvider;

  private Provider<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider;

  private Provider<CastDialog> castDialogProvider;

  /**
   * Overwrites any dialog already stored on the activity and makes no null check, so it has to run
   * before the activity first uses castDialog.
   */
  public static void injectCastDialog(BaseTvActivity instance, CastDialog castDialog) {
    instance.castDialog = castDialog;
  }
}
