/*
 * Adapter for device items. Each row is inflated from holder_device and wrapped in a
 * DeviceViewHolder, which receives the click callback that takes a DeviceItem.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.device.DeviceItem
import com.normevik.holders.DeviceViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class DevicesAdapter(private val onItemClicked: (DeviceItem) -> Unit): BaseRecyclerAdapter<DeviceItem, DeviceViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_device, parent, false)
        return DeviceViewHolder(onItemClicked, view)
    }
}
