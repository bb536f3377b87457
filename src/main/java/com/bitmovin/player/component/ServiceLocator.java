/*
 * Wraps a ComponentRegistry fixed to one kind, and records the types it has registered so that
 * unregisterAll removes exactly those, newest first.
 */
package com.bitmovin.player.component;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks components up, and registers them, in one kind's table of a {@link ComponentRegistry}.
 */
public class ServiceLocator {
    private final ComponentRegistry registry;
    private final ComponentKind kind;
    /**
     * Registration order of component types, with no duplicates: registering a type again moves it
     * to the end.
     */
    private final List<Class> registered = new ArrayList<>();

    public ServiceLocator(ComponentRegistry registry, ComponentKind kind) {
        this.registry = registry;
        this.kind = kind;
    }

    public <T> T get(Class<T> type) {
        //noinspection unchecked
        return (T) registry.get(kind, (Class) type);
    }

    /**
     * Alias of get for callers written against getService, such as ServiceLocatorAccessor.
     */
    public <T> T getService(Class<T> type) {
        return get(type);
    }

    public void register(Component component) {
        registry.register(kind, component);
        // Example: registering A, then B, then A again leaves [B, A], so unregisterAll removes A
        // first.
        registered.remove(component.getType());
        registered.add(component.getType());
    }

    /**
     * Stops and unregisters what this locator registered, the last registered first.
     */
    public void unregisterAll() {
        for (int i = registered.size() - 1; i >= 0; i--) {
            registry.unregister(kind, registered.get(i));
        }
        registered.clear();
    }
}
