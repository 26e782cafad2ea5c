/*
 * Shows a fixed prefix string in front of a Material text field. The prefix is read from a styled
 * attribute at construction or set in code. After measuring, the left padding is widened once by
 * the prefix's pixel width so typed text starts after it. onDraw then paints the prefix at the
 * original left padding on the baseline of the first line.
 */
package app.norvator.tv.norvator.tvapi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

import app.resources.ResourceIdsArrays;

public class PrefixEditText extends TextInputEditText {
    /**
     * While null, no padding is added and nothing extra is drawn.
     */
    @Nullable
    private String prefix;

    // -1 until the prefix padding has been applied; then the x position of the prefix
    float prefixOffset = -1.f;

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Runs only while prefixOffset is still -1. getCompoundPaddingLeft is never negative, so after
     * one pass it never runs again, and a prefix set later keeps the padding computed for the old
     * one. Example: glyph widths 10 and 8 sum to 18; with a compound left padding of 16,
     * prefixOffset becomes 16 and the left padding becomes 34.
     */
    private void updatePrefixPadding() {
        if (prefixOffset == -1.f  && prefix != null) {
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0.f;
            int i;
            for (i = 0; i < widths.length; i++) {
                textWidth += widths[i];
            }

            prefixOffset = getCompoundPaddingLeft();
            setPadding((int) (textWidth + prefixOffset), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Index 0 of the returned TypedArray is the first entry of attrsThird. getString gives
        // null when the attribute is absent, which leaves the field without a prefix. Recycling
        // hands the array back to the system and must follow the read.
        TypedArray arr = context.obtainStyledAttributes(attrs, ResourceIdsArrays.attrsThird);
        prefix = arr.getString(0);
        arr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (prefix != null) {
            canvas.drawText(prefix, prefixOffset, getLineBounds(0, null), getPaint());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is computed after super.onMeasure, so the Paint and the compound padding reflect
        // the view's current state.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }

    /**
     * Only changes what onDraw paints; the padding is recalculated only if the prefix was null at
     * the earlier measure.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
