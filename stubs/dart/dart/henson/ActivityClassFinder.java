// Stand-in for the Henson 3 runtime (no registry serves it): finds a target class by name.
package dart.henson;

public final class ActivityClassFinder {
  private ActivityClassFinder() {}

  public static Class<?> getClassDynamically(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("Henson: target class not found: " + className, e);
    }
  }
}
