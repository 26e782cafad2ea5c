/*
 * Static helpers that write a messaging handler and a FirebaseInitializer into the fields of
 * MyFirebaseMessagingService, one field per method, storing whatever is passed, null included, so
 * the service must receive them before it reads either field.
 */
package app.messaging;

import app.di.zenvoto.ZenvotoMessageHandler;
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService;

import javax.inject.Provider;

public final class MyFirebaseMessagingServiceInjector {
  private Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

  private Provider<FirebaseInitializer> firebaseInitializerProvider;

  public static void injectZenvotoHelper(MyFirebaseMessagingService instance,
      ZenvotoMessageHandler zenvotoHelper) {
    instance.zenvotoHelper = zenvotoHelper;
  }

  public static void injectFirebaseInitializer(MyFirebaseMessagingService instance,
      FirebaseInitializer firebaseInitializer) {
    instance.firebaseInitializer = firebaseInitializer;
  }
}
