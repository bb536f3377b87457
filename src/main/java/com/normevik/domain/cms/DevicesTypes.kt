/*
 * Holds fixed device type strings: PC, Android smartphone, TV and tablet.
 */
package com.normevik.domain.cms

object DevicesTypes {

    val DEVICE_WEB: String = "PC"
    val DEVICE_MOBILE: String = "AndroidSmartphone"
    val DEVICE_TV: String = "TV"
    val DEVICE_TABLET: String = "Tablet"

}
