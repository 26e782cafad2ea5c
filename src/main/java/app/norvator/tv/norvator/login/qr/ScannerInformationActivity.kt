/*
 * Shows a help screen for QR login. It injects the translator, sets up a toolbar with an up button
 * and a translated title, and fills the description with translated text that includes the app
 * name.
 */
package app.norvator.tv.norvator.login.qr

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import analytics2.TrackedEvent

import app.common.Translator
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication

import nl.wellaria.hdaustria.R

import javax.inject.Inject

class ScannerInformationActivity : AppCompatActivity(), TrackedEvent {

    @Inject
    lateinit var translator: Translator

    override val eventType: String
        get() = "scanner_information_page"

    private fun setupActionBar() {
        // Needs the content view to be set first, because it looks up the toolbar and root views;
        // onCreate calls it after setContentView.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(translator.translateFormat("sg.ui.action.login.qr"))
        findViewById<View>(ViewIds.root).setBackgroundColor(ContextCompat.getColor(this, R.color.background))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so translator is ready before any view setup uses
        // it.
        ExApplication.getComponents()
                .inject(this@ScannerInformationActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanner_information_layout)
        setupActionBar()
        findViewById<TextView>(R.id.description).text = translator
                .translateFormat("sg.ui.tip.smart_tv", getString(R.string.app_name))
    }
}
