/*
 * Shows a Bitmap loaded by Glide in an ImageView by writing it into the view's image.
 */
package app.glide.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class BitmapTarget extends ImageViewTarget<Bitmap> {
  public BitmapTarget(ImageView view) {
    super(view);
  }

  @Override
  protected void setResource(Bitmap resource) {
    view.setImageBitmap(resource);
  }
}
