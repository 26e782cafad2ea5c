/*
 * Sets the dependencies of a PlayerActivity one at a time. Each static method assigns the value it
 * receives directly to one field of the given activity, with no checks. A field stays unset until
 * its method has run, so these calls belong after the activity is built and before it reads those
 * fields. The methods work independently, so they can run in any order.
 */
package app.player.ui;

import android.media.AudioManager;

import app.norvator.tv.norvator.player.core.ChangeEpgForChannelWatcher;
import app.norvator.tv.norvator.player.ui.PlayerActivity;

import app.base.ui.AuthenticationApiFlow;

import app.player.cast.MirrorPlayerProvider;
import app.player.cast.PlaybackController;

import app.common.Translator;

import javax.inject.Provider;

import app.cast2.CastDialog;

import app.prefs.UserPrefs;

import blackout.BlackoutManager;

import chromecast.CastController;

import app.player.EpgTracker;

public final class PlayerActivityInjector {
  private Provider<PlaybackController> playerControllerProvider;

  private Provider<PlayerViewModel> playerViewModelProvider;

  private Provider<AudioManager> audioManagerProvider;

  private Provider<EpgTracker> restartEpgUpdaterProvider;

  private Provider<ChangeEpgForChannelWatcher> changeEpgForChannelWatcherProvider;

  private Provider<Translator> translatorProvider;

  private Provider<UserPrefs> sharedPrefsProvider;

  private Provider<AuthenticationApiFlow> logOutEventProvider;

  private Provider<BlackoutManager> blackoutsManagerProvider;

  private Provider<CastDialog> castDialogProvider;

  private Provider<CastController> mirrorHandlerProvider;

  private Provider<MirrorPlayerProvider> mirrorPlayerProvider;

  /**
   * A null instance makes any of these methods throw NullPointerException. A null value is stored
   * as given.
   */
  public static void injectPlayerController(PlayerActivity instance,
                                            PlaybackController playerController) {
    instance.playerController = playerController;
  }

  public static void injectPlayerViewModel(PlayerActivity instance,
                                           PlayerViewModel playerViewModel) {
    instance.playerViewModel = playerViewModel;
  }

  public static void injectAudioManager(PlayerActivity instance,
                                        AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  /**
   * The EpgTracker is stored in the restartEpgUpdater field.
   */
  public static void injectRestartEpgUpdater(PlayerActivity instance,
                                             EpgTracker injectedRestartEpgUpdater) {
    instance.restartEpgUpdater = injectedRestartEpgUpdater;
  }

  /**
   * The watcher lands in the changeEpgForChannelWatcher field, which the method name does not
   * mirror, so search by field when tracing where it is set.
   */
  public static void injectChannelCysaVel(PlayerActivity instance,
                                             ChangeEpgForChannelWatcher injectedChannelCysaVel) {
    instance.changeEpgForChannelWatcher = injectedChannelCysaVel;
  }

  public static void injectTranslator(PlayerActivity instance,
                                      Translator translator) {
    instance.translator = translator;
  }

  public static void injectSharedPrefs(PlayerActivity instance,
                                       UserPrefs injectedSharedPrefs) {
    instance.sharedPrefs = injectedSharedPrefs;
  }

  /**
   * The AuthenticationApiFlow passed here is kept in the logOutEvent field.
   */
  public static void injectLogOutEvent(PlayerActivity instance,
                                       AuthenticationApiFlow logOutEvent) {
    instance.logOutEvent = logOutEvent;
  }

  public static void injectBlackoutsManager(PlayerActivity instance,
                                            BlackoutManager blackoutsManager) {
    instance.blackoutsManager = blackoutsManager;
  }

  public static void injectCastDialog(PlayerActivity instance, CastDialog castDialog) {
    instance.castDialog = castDialog;
  }

  /**
   * The CastController goes into mirrorHandler, a field separate from the mirrorPlayer field set
   * below.
   */
  public static void injectMirrorHandler(PlayerActivity instance, CastController mirrorHandler) {
    instance.mirrorHandler = mirrorHandler;
  }

  /**
   * Takes a MirrorPlayerProvider instance itself, not an Provider wrapper, and stores it in the
   * mirrorPlayer field.
   */
  public static void injectMirrorPlayer(PlayerActivity instance,
                                        MirrorPlayerProvider mirrorPlayerProvider) {
    instance.mirrorPlayer = mirrorPlayerProvider;
  }
}
