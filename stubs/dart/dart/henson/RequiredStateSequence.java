// Stand-in for the Henson 3 runtime (no registry serves it): the steps setting required extras.
package dart.henson;

public class RequiredStateSequence<ALL_SET extends AllRequiredSetState> {
  protected final Bundler bundler;
  protected final ALL_SET allRequiredSetState;

  public RequiredStateSequence(Bundler bundler, ALL_SET allRequiredSetState) {
    this.bundler = bundler;
    this.allRequiredSetState = allRequiredSetState;
  }
}
