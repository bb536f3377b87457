/*
 * Lists a signed-in device with an icon for its type, its name and an action label. If the item's
 * id equals this device's ANDROID_ID in upper case, the action reads as the current session in
 * white and does nothing. Otherwise it reads remove in red and passes the item to onItemClick.
 */
package com.normevik.holders

import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normevik.App
import com.normevik.R
import com.normevik.domain.cms.DevicesTypes
import com.normevik.domain.device.DeviceItem
import com.normevik.platform.BaseViewHolder

class DeviceViewHolder(
    private val onItemClick: (DeviceItem) -> Unit,
    containerView: View
) : BaseViewHolder<DeviceItem>(containerView) {
    override fun bind(item: DeviceItem) {
        containerView.findViewById<ImageView>(R.id.device_icon).setImageResource(MapTypeToDrawable(item.type))
        containerView.findViewById<TextView>(R.id.device_title).text = item.name

        if(checkCurrentDevice(item)){
            containerView.findViewById<TextView>(R.id.device_action).setText(R.string.current_session)
            containerView.findViewById<TextView>(R.id.device_action).setTextColor(App.get()!!.resources.getColor(R.color.white))
            // The current session cannot be removed
            containerView.findViewById<TextView>(R.id.device_action).setOnClickListener { }
        }else{
            containerView.findViewById<TextView>(R.id.device_action).setText(R.string.remove)
            containerView.findViewById<TextView>(R.id.device_action).setTextColor(App.get()!!.resources.getColor(R.color.red))
            containerView.findViewById<TextView>(R.id.device_action).setOnClickListener{ onItemClick(item)}
        }
    }

    /**
     * Unknown or null types fall back to the mobile icon, the same one used for DEVICE_MOBILE.
     */
    fun MapTypeToDrawable(type : String?) : Int{
        return when(type){
            DevicesTypes.DEVICE_MOBILE -> R.drawable.ic_device_mobile
            DevicesTypes.DEVICE_WEB -> R.drawable.ic_device_laptop
            DevicesTypes.DEVICE_TV -> R.drawable.ic_device_tv
            DevicesTypes.DEVICE_TABLET -> R.drawable.ic_device_tablet
            else -> R.drawable.ic_device_mobile
        }
    }

    fun checkCurrentDevice(device : DeviceItem) : Boolean{
        // Only the system value is uppercased. An id stored in upper case matches however the
        // system reports it, but an id containing lower-case letters never matches.
        return (device.id == Settings.Secure.getString(App.get()!!.contentResolver, Settings.Secure.ANDROID_ID).uppercase())
    }
}
