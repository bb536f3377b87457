/*
 * With PLAYER as its only value, every locator addresses the same table.
 */
package com.bitmovin.player.component;

/**
 * Namespace of a component table in the {@link ComponentRegistry}.
 */
public enum ComponentKind {
    PLAYER
}
