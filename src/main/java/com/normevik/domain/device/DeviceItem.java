package com.normevik.domain.device;

/**
 * <p>
 * Device item
 * <p>
 * id “deviceid”
 * name “iPad”
 * last_time_used: The time when last time the device had been used for watching. “2018-08-09 18:52:34”
 * type: type of device, “tablet”
 */

public class DeviceItem {

    /**
     * Plain holder; every field is set once in the constructor.
     */
    private String id;
    private String name;
    private String last_time_used;
    private String type;

    /**
     * Argument order is id, name, last_time_used, type; callers pass strings in exactly this
     * order.
     */
    public DeviceItem(String id, String name, String last_time_used, String type) {
        this.id = id;
        this.name = name;
        this.last_time_used = last_time_used;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLast_time_used() {
        return last_time_used;
    }

    public String getType() {
        return type;
    }
}
