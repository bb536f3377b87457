/*
 * Extension properties on Fragment that look up this screen's views by id on every read, with no
 * caching. Each one calls requireView(), so reading any of them before the fragment's view is
 * created, or after it is destroyed, throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.fragment_epg

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R

val Fragment.nowButton: Button get() = requireView().findViewById(R.id.nowButton)
val Fragment.daysView: RecyclerView get() = requireView().findViewById(R.id.daysView)
val Fragment.hoursView: RecyclerView get() = requireView().findViewById(R.id.hoursView)
val Fragment.channelsView: RecyclerView get() = requireView().findViewById(R.id.channelsView)
val Fragment.eventsLayout: RecyclerView get() = requireView().findViewById(R.id.eventsLayout)
val Fragment.verticalBar: View get() = requireView().findViewById(R.id.verticalBar)
