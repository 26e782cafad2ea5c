/*
 * Sets dependencies on a NotificationReceiver by writing its fields directly: a deep link builder,
 * a NotificationManagerCompat, a PowerManager and a Translator. Each static method writes exactly
 * one field and reads none, so they may be called in any order, and each overwrites any earlier
 * value; null arguments are stored without checks. The direct assignments require the receiver's
 * fields to be visible to this package.
 */
package app.di.core;

import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

import app.norvator.tv.norvator.network.NotificationReceiver;

import javax.inject.Provider;

import app.common.Translator;

public final class NotificationReceiverInjector {

    private Provider<DeepLinkBuilder> notificationDeepLinkHelperProvider;

    private Provider<NotificationManagerCompat> notificationManagerProvider;

    private Provider<PowerManager> powerManagerProvider;

    private Provider<Translator> translatorProvider;

    public static void injectNotificationDeepLinkHelper(NotificationReceiver notificationReceiver, DeepLinkBuilder notificationDeepLinkHelper) {
        notificationReceiver.notificationDeepLinkHelper = notificationDeepLinkHelper;
    }

    public static void injectNotificationManager(NotificationReceiver notificationReceiver, NotificationManagerCompat notificationManager) {
        notificationReceiver.notificationManager = notificationManager;
    }

    public static void injectPowerManager(NotificationReceiver notificationReceiver, PowerManager powerManager) {
        notificationReceiver.powerManager = powerManager;
    }

    public static void injectTranslator(NotificationReceiver notificationReceiver, Translator translator) {
        notificationReceiver.translator = translator;
    }
}
