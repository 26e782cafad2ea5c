/*
 * Gives Target2 implementations a stored Request and empty load and lifecycle callbacks.
 * Subclasses then need only supply onResourceReady, getSize and removeCallback, which stay
 * abstract here.
 */
package app.glide.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

@Deprecated
public abstract class BaseTarget<Z> implements Target2<Z> {
  /**
   * Null until setRequest is called, and reset to null whenever setRequest receives null.
   */
  private Request request;

  @Nullable
  @Override
  public Request getRequest() {
    return request;
  }

  @Override
  public void setRequest(@Nullable final Request request) {
    this.request = request;
  }

  @Override
  public void onLoadStarted(@Nullable Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(@Nullable Drawable errorDrawable) {
    // Do nothing.
  }

  @Override
  public void onLoadCleared(@Nullable Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

}
