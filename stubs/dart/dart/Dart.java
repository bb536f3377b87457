// Stand-in for the Dart 3 runtime (no registry serves it): binds navigation models through their __ExtraBinder.
package dart;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class Dart {

  /**
   * Only the activity case exists in this stub; Dart's own Finder also reads extras from other
   * sources, such as bundles.
   */
  public enum Finder {
    ACTIVITY {
      @Override public Object getExtra(Object source, String key) {
        Bundle extras = ((Activity) source).getIntent().getExtras();
        return extras == null ? null : extras.get(key);
      }
    };

    public abstract Object getExtra(Object source, String key);
  }

  private Dart() {}

  /** Fills every field of the target whose type has a generated __ExtraBinder, from the activity's extras. */
  public static void bind(Activity target) {
    for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        Method binder = extraBinder(field.getType());
        if (binder == null) continue;
        try {
          Object model = field.getType().getDeclaredConstructor().newInstance();
          binder.invoke(null, Finder.ACTIVITY, model, target);
          field.setAccessible(true);
          field.set(target, model);
        } catch (java.lang.reflect.InvocationTargetException e) {
          throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
          throw new RuntimeException("Unable to bind " + field.getName() + " of " + c.getName(), e);
        }
      }
    }
  }

  private static Method extraBinder(Class<?> modelType) {
    if (modelType.isPrimitive() || modelType.isArray()) return null;
    try {
      Class<?> binder = Class.forName(modelType.getName() + "__ExtraBinder", true, modelType.getClassLoader());
      return binder.getMethod("bind", Finder.class, modelType, Object.class);
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
