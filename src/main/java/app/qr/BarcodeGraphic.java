/*
 * Draws a green 4-pixel outline around the bounding box of the latest code handed to updateItem.
 * updateItem stores the code and asks the overlay to redraw, and draw reads it back, so updates
 * and drawing meet only through the volatile field.
 */
package app.qr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Frames one detected code on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint paint = new Paint();
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // One read of the field keeps the null check and the drawn box on the same code.
        Barcode current = barcode;
        if (current != null && current.getBoundingBox() != null) {
            canvas.drawRect(current.getBoundingBox(), paint);
        }
    }
}
