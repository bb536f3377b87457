// Stand-in for the Henson 3 runtime (no registry serves it): collects intent extras.
package dart.henson;

import android.os.Bundle;
import android.os.Parcelable;

public class Bundler {
  private final Bundle bundle = new Bundle();

  public static Bundler create() {
    return new Bundler();
  }

  /**
   * Henson's Bundler also puts other Bundle types; here only these four.
   */
  public Bundler put(String key, String value) { bundle.putString(key, value); return this; }
  public Bundler put(String key, int value) { bundle.putInt(key, value); return this; }
  public Bundler put(String key, boolean value) { bundle.putBoolean(key, value); return this; }
  public Bundler put(String key, Parcelable value) { bundle.putParcelable(key, value); return this; }

  public Bundle get() {
    return bundle;
  }
}
