/*
 * Static, stateless methods turn deserialized service replies into domain objects: terminal
 * entries become DeviceItem lists, search entries become SearchItem lists, and an unregister reply
 * becomes a ResultItem. Each method only reads getters of its input, so a null reply or a null
 * nested list throws NullPointerException.
 */
package com.normevik.domain;

import com.normevik.domain.device.DeviceItem;
import com.normevik.domain.device.DeviceItemClient;
import com.normevik.domain.device.GetTerminalResponse;
import com.normevik.domain.device.UnregisterTerminalResponse;
import com.normevik.domain.result.ResultItem;
import com.normevik.domain.search.Search;
import com.normevik.domain.search.SearchItem;
import com.normevik.domain.search.SearchItemClient;

import java.util.ArrayList;
import java.util.List;

public class ClientMapper {

    /* CLIENT device TO domains */

    public static List<DeviceItem> mapClientDeviceToDomain(GetTerminalResponse client) {
        DeviceItem d;
        List<DeviceItem> list = new ArrayList<>();
        for (DeviceItemClient item : client.getTerminals()) {
            // The serial number fills both the id and the last_time_used slots, and the model's
            // category id becomes the type. A terminal with no model throws here, and nothing
            // catches it, so the whole mapping stops.
            d = new DeviceItem(
                            item.getSerialNumber(),//ID of the device is the same as the serial number
                            item.getName(),
                            item.getSerialNumber(),
                            item.getModel().getCategoryExternalId()
            );
            list.add(d);
        }
        return list;
    }

    /* CLIENT search TO domains*/

    public static List<SearchItem> mapClientSearchToDomain(Search client) {
        SearchItem d = null;
        List<SearchItem> list = new ArrayList<>();

        for (SearchItemClient item : client.getResponse()) {
            try {
                // Start and end arrive as strings and are parsed with Long.valueOf, so
                // "1601022000" gives 1601022000. A null or non-numeric value throws
                // NumberFormatException, and the catch below drops only that item while the loop
                // goes on.
                d = new SearchItem(
                        item.getName(),
                        item.getChannel(),
                        item.getImageUrl(),
                        Long.valueOf(item.getStart()),
                        Long.valueOf(item.getEnd())
                );
                list.add(d);
            } catch (Exception ex) {
                // Items that cannot be mapped are skipped
            }
        }
        return list;
    }

    /* CLIENT result TO domains*/

    public static ResultItem mapClientResultToDomain(UnregisterTerminalResponse client) {
        // The success flag is true only for an exact "SUCCESS" status, as read by
        // UnregisterTerminalResponse.isSuccess.
        return new ResultItem(client.isSuccess(), client.getMsg());
    }


}
