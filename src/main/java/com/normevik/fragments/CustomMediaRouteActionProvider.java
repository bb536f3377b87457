/*
 * Replaces the action bar's default media route control with a CastButton.
 */
package com.normevik.fragments;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.normevik.chromecast.CastButton;

public class CustomMediaRouteActionProvider extends MediaRouteActionProvider {
  /**
   * Creates a new MediaRouteActionProvider.  The application context is used to
   * determine which media routes are compatible with the application.
   *
   * @param context The application's context.  Must not be null.
   */
  public CustomMediaRouteActionProvider(Context context) {
    super(context);
  }

  @Override public MediaRouteButton onCreateMediaRouteButton() {
    // The return type requires CastButton to be a MediaRouteButton. It is built from the context
    // given to the constructor.
    return new CastButton((getContext()));
  }
}
