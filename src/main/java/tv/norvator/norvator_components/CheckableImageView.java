/*
 * An AppCompatImageView that implements Checkable. It reads its starting checked value from styled
 * XML attributes and adds state_checked to its drawable state while checked, so state-list
 * drawables can show the change. setChecked and toggle update the flag and refresh the drawable
 * state.
 */
package tv.norvator.norvator_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ResourceIdsArrays;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    /**
     * Appended to the drawable state while checked.
     */
    private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute at index modeNone in the attrsFirst styleable sets the initial state,
        // defaulting to false when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIdsArrays.attrsFirst);
        checked = typedArray.getBoolean(ResourceIdsArrays.modeNone, false);
        // The TypedArray has to be recycled once its value is read.
        typedArray.recycle();
        // Needed because the field was set directly rather than through setChecked, so the initial
        // state would not show otherwise.
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot; without it mergeDrawableStates would find no free room to write
        // state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            ImageView.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean newState) {
        // Refreshes only on a real change, so repeated calls with the same value do no drawable
        // work.
        if (checked != newState) {
            checked = newState;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        // Routes through setChecked, so every toggle refreshes the drawable.
        setChecked(!checked);
    }
}
