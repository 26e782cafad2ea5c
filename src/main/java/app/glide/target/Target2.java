package app.glide.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.request.transition.Transition;

/**
 * Also receives the LifecycleListener callbacks. BaseTarget gives empty defaults for those and for
 * the load callbacks.
 */
public interface Target2<R> extends LifecycleListener {

  /**
   * Called when the resource has been loaded.
   *
   * @param resource   The loaded resource.
   * @param transition The transition from a loading state to the final state or
   *                   {@code null} if no
   *                   transition
   *                   should be
   *                   applied.
   */
  void onResourceReady(@NonNull R resource,
                       @Nullable Transition<? super R> transition);

  /**
   * Sets a {@link Request} for this target.
   *
   * @param request A Request.
   */
  void setRequest(@Nullable Request request);

  /**
   * Returns a {@link Request} for this target, or null if no {@link Request} has been
   * given.
   */
  @Nullable
  Request getRequest();

  /**
   * Passes the size of this target to the given callback once it is known.
   *
   * @param cb The callback to call with the dimens.
   */
  void getSize(@NonNull SizeReadyCallback cb);


  /**
   * Removes a callback passed to {@link #getSize(SizeReadyCallback)}.
   *
   * @param cb The callback to recycle.
   */
  public void removeCallback(@NonNull SizeReadyCallback cb);

  /**
   * Indicates that load has started.
   */
  void onLoadStarted(@Nullable Drawable placeholder);

  /**
   * Indicates that load has failed and provides the current fallback drawable to show if any.
   */
  void onLoadFailed(@Nullable Drawable errorDrawable);

  /**
   * Indicates that the load was cleared and provides the placeholder to show, if any.
   */
  void onLoadCleared(@Nullable Drawable placeholder);
}
