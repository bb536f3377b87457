// Stand-in for the Henson 3 runtime (no registry serves it): the state whose extras are all set.
package dart.henson;

import android.content.Intent;

public class AllRequiredSetState {
  protected final Bundler bundler;
  protected final Intent intent;

  public AllRequiredSetState(Bundler bundler, Intent intent) {
    this.bundler = bundler;
    this.intent = intent;
  }

  public Intent build() {
    intent.putExtras(bundler.get());
    return intent;
  }
}
