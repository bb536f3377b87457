/*
 * Base for components: keeps the declared lookup type and an enabled flag that start sets and stop
 * clears, starting disabled.
 */
package com.bitmovin.player.component;

import org.apache.commons.lang3.Validate;

public abstract class BaseComponent implements Component {
    protected boolean enabled;
    protected Class componentType;

    public <T extends Component> BaseComponent(Class<T> componentType) {
        // A null type throws NullPointerException from Validate.
        Validate.notNull(componentType);
        this.componentType = componentType;
        this.enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public <T extends Component> Class<T> getType() {
        return componentType;
    }

    @Override
    public void start() {
        enabled = true;
    }

    @Override
    public void stop() {
        enabled = false;
    }
}
