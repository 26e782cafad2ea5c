package app.norvator.tv.norvator

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.norvator.tv.norvator.login.splash.SplashActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherIntentCreatesSplashWithItsDependencies() {
        val app = ApplicationProvider.getApplicationContext<ExApplication>()
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        assertSame(ExApplication.dependencies, splash.dp)
        assertNotNull(splash.translator)
        assertNotNull(splash.deepLinkManager)
    }
}
