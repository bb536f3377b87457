/*
 * View contract receiving a program list; only setEvents carries @Keep.
 */
package com.normevik.screens;

import androidx.annotation.Keep;

import com.normevik.repository.datasources.remote.model.Program;

import java.util.List;

public interface IEpgListScreen {

    @Keep
    void setEvents(List<Program> eventList);
}
