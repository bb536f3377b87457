package com.bitmovin.player.component;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of components.  Components can be registered with a kind
 * and a runtime type that is used for lookup.
 */
public class ComponentRegistry {
    /**
     * One lookup table per kind, keyed by declared component type; tables are created lazily on
     * first register.
     */
    private Map<ComponentKind, Map<Class, Component>> components = new EnumMap<>(ComponentKind.class);

    /**
     * Creates a service locator using the components stored in the kind map.
     * @param kind                  Kind for the lookup table.
     * @return A serviceLocator mapped to the component mapping.
     */
    public ServiceLocator forKind(ComponentKind kind) {
        return new ServiceLocator(this, kind);
    }

    /**
     * Stops, if running, and unregisters the component for the lookup table.
     *
     * @param type                  Unique type mapping of the component.
     * @param kind                  Kind for the lookup table.
     */
    public <T extends Component> void unregister(ComponentKind kind, Class<T> type) {
        // Only an existing component is stopped, so unregistering an unknown type is a no-op.
        Component component = get(kind, type);
        if (component != null) {
            // Stops before removal so a component is never left running after it can no longer be
            // looked up.
            if (component.isEnabled()) {
                component.stop();
            }

            Map<Class, Component> table = components.get(kind);
            if (table != null) {
                table.remove(type);
            }
        }
    }

    /**
     * Registers the component to the passed in table and type.
     *
     * @param component                 The component being added to the registry.
     * @param kind                      Kind for the lookup table.
     */
    public void register(ComponentKind kind, Component component) {
        // Replacing an entry of the same kind and type first stops the old instance, so at most
        // one component per type runs in a kind.
        unregister(kind, component.getType());

        Map<Class, Component> table = components.get(kind);
        if (table == null) {
            table = new HashMap<>();
            components.put(kind, table);
        }

        // Stored under getType(), the declared type, which is what get() must be called with.
        table.put(component.getType(), component);
        // Start runs after the component is in the table, so code in start() can already find it
        // through the registry.
        component.start();
    }

    /**
     * Generically looks up a component and returns it in a type safe manner.
     * @param type Unique type mapping of the component.
     * @param <T>                   Generic component base.
     * @return An instance of that component.
     */
    public synchronized <T extends Component> T get(ComponentKind kind, Class<T> type) {
        Map<Class, Component> table = components.get(kind);
        // Returns null both when the kind has no table yet and when the type is absent.
        if (table != null && table.containsKey(type)) {
            //noinspection unchecked
            return (T) table.get(type);
        } else {
            return null;
        }
    }
}
