/*
 * Plugs into a mobile-vision MultiProcessor, which calls create once for each newly detected
 * barcode. Each call reports the barcode to the stored callback and returns a tracker paired with
 * a fresh BarcodeGraphic on the shared overlay.
 */
package app.qr;

import app.callbacks.ValueCallback;

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final ValueCallback<Barcode> onBarcodeDetected;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, ValueCallback<Barcode> callback) {
        mGraphicOverlay = graphicOverlay;
        onBarcodeDetected = callback;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // The callback fires before the graphic or tracker exists, on the first detection of each
        // barcode.
        onBarcodeDetected.give(barcode);
        BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
        return new BarcodeGraphicTracker(mGraphicOverlay, graphic);
    }
}
