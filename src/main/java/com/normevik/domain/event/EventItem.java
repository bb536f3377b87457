package com.normevik.domain.event;

import com.normevik.domain.AbstractItem;
import com.normevik.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.parceler.Parcel;

/**
 * "response":{
 * "programs":[
 * {
 * "name":"...",
 * "shortDescription": ".",
 * "genre":[
 * {
 * "name":"Nieuws en actualiteit",
 * "id":258
 * }
 * ],
 * "broadcastStartTime":1601014500,
 * "broadcastEndTime":1601014560,
 * "entityType":"programs"
 * },
 * {
 * "name":"...",
 * "shortDescription": ".",
 * "genre":[
 * {
 * "name":"Informatie",
 * "id":262
 * }
 * ],
 * "broadcastStartTime":1601014560,
 * "broadcastEndTime":1601016300,
 * "entityType":"programs"
 * },
 */

@Parcel
public class EventItem extends AbstractItem {

    /**
     * Parcelable through Parceler, so fields are package-private rather than private.
     */
    String id;
    String channelId;
    String title;
    String shortDescription;
    /**
     * start and end are epoch seconds, like broadcastStartTime and broadcastEndTime.
     */
    long start;//Will be in epoch time in seconds
    long end;
    String image;

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getImage() {
        return image;
    }

    /**
     * Formats both times as hours and minutes in the device time zone, for example "18:52-19:10".
     */
    public String getFormattedStartAndEnd() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Date expects milliseconds, so seconds are multiplied by 1000.
        Date dateStart = new Date(start * 1000);//Need it in milliseconds
        Date dateEnd = new Date(end * 1000);//Need it in milliseconds
        return String.format("%s-%s", sdf.format(dateStart), sdf.format(dateEnd));
    }

    /**
     * Percent of the program elapsed, using integer division that truncates.
     */
    public int getProgressPercentage() {

        /* (now- start)*100/ (end-start)
        now = start -> 0%
        start = 1601014731·
        end = 1601014860       129
        now = 1601014802		=> 71/129 => 55%
        now = 1601014860		 => 129/129 => 100 %
        */
        long now = TimeUtils.getNowEpoch();//Example=1601014731

        // With start 1601014731, end 1601014860 and now 1601014802, this gives 7100/129 = 55. end
        // must differ from start, and now outside start to end gives values below 0 or above 100.
        long res = 100*(now - start)/(end-start);
        return (int) res;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
