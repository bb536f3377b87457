package com.bitmovin.player.component;

/**
 * A component with a start/stop lifecycle that is looked up by its declared type.
 */

public interface Component {
    /**
     * Returns whether this component is running.
     */
    boolean isEnabled();

    /**
     * Returns the declared type of the component.
     */
    <T extends Component> Class<T> getType();

    /**
     * Start the component.
     */
    void start();

    /**
     * Stops the component.
     */
    void stop();
}
