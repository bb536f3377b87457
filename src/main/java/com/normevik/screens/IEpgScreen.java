/*
 * Screen contract that receives hour strings, day strings and channels and exposes getNextChannel.
 * Only the last three methods are marked @Keep.
 */
package com.normevik.screens;

import androidx.annotation.Keep;

import com.normevik.domain.channel.Channel;

import java.util.List;

public interface IEpgScreen {
    void setHours(List<String> hourList);

    @Keep
    void setDays(List<String> dayList);

    @Keep
    void setChannels(List<Channel> channelList);
    @Keep
    void getNextChannel();

}
