package app.glide.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.ViewTarget;

public class TargetFactory {
  /**
   * Gets the correct default target based on the requested resource class.
   *
   * @param view  View to check for bitmap or drawable target.
   * @param clazz Resource class requested.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public <Z> ViewTarget<ImageView, Z> buildTarget(@NonNull ImageView view,
                                                  @NonNull Class<Z> clazz) {
    // Bitmap is matched exactly. Drawable is matched by assignability, so any Drawable subclass
    // also gets a DrawableTarget.
    if (Bitmap.class.equals(clazz)) {
      return (ViewTarget<ImageView, Z>) new BitmapTarget(view);
    } else if (Drawable.class.isAssignableFrom(clazz)) {
      return (ViewTarget<ImageView, Z>) new DrawableTarget(view);
    } else {
      // Any other resource class is rejected, so callers must transcode to Bitmap or a Drawable
      // first.
      throw new IllegalArgumentException("Unhandled class: " + clazz
              + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
