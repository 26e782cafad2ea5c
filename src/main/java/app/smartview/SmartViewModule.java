/*
 * Builds the two smartview objects, each new per call. One is a SmartViewPresenter around a
 * connector and AppDependencies. The other is a SmartviewManager built from Application,
 * AppDependencies and Translator.
 */
package app.smartview;

import android.app.Application;

import app.common.AppDependencies;
import app.common.Translator;

public class SmartViewModule {
   SmartviewViewModel newSmartViewPresenter(SmartviewConnector mediator, AppDependencies dp) {
      return new SmartViewPresenter(mediator, dp);
   }

   SmartviewConnector newSmartViewMediatorImpl(AppDependencies dp, Application context, Translator translator) {
      return new SmartviewManager(context, dp, translator);
   }
}
