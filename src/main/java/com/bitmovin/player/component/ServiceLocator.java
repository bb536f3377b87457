package com.bitmovin.player.component;

/**
 * The name the player and its components use for {@link ServiceLocator2}.
 */
public class ServiceLocator extends ServiceLocator2 {
    public ServiceLocator(ComponentRegistry registry, ComponentKind kind) {
        super(registry, kind);
    }
}
