/*
 * Extension property on any Activity that looks up the bottom navigation view by id afresh on
 * every read.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.R

val Activity.bottom_navigation: BottomNavigationView get() = findViewById(R.id.bottom_navigation)
