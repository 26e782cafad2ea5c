/*
 * Puts a Drawable loaded by Glide into an ImageView; a null resource clears the view's current
 * image.
 */
package app.glide.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

import androidx.annotation.Nullable;

public class DrawableTarget extends ImageViewTarget<Drawable> {

  public DrawableTarget(ImageView view) {
    super(view);
  }

  @Override
  protected void setResource(@Nullable Drawable resource) {
    view.setImageDrawable(resource);
  }
}
