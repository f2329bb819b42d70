/*
 * Binds a statistics card, showing a headline and up to three title/value pairs taken from the
 * item's stats list. The root layout is registered for clicks once, when the holder is built. Each
 * draw then rewrites every text view from the current item.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.StatisticsData
import com.elnevik.ca.interfaces.Listable

class TimelineStatisticsVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {

    private val rootView: ConstraintLayout = view.findViewById(R.id.card_statistics_root)

    private val headerTextView: TextView = view.findViewById(R.id.txt_statistics_header)

    private val title1TextView: TextView = view.findViewById(R.id.txt_statistics_title_1)
    private val value1TextView: TextView = view.findViewById(R.id.txt_statistics_value_1)
    private val title2TextView: TextView = view.findViewById(R.id.txt_statistics_title_2)
    private val value2TextView: TextView = view.findViewById(R.id.txt_statistics_value_2)
    private val title3TextView: TextView = view.findViewById(R.id.txt_statistics_title_3)
    private val value3TextView: TextView = view.findViewById(R.id.txt_statistics_value_3)


    /**
     * Registering the root at construction rather than in draw means rebinding a recycled holder
     * never attaches the listener again. A tap anywhere on the card is then handled by the base
     * holder.
     */
    init {
        attachClickListener(rootView)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        val item = listable as StatisticsData

        headerTextView.text = item.headline

        // Stats fill at most three fixed slots by index; entries past index 2 are not shown. If
        // there are fewer stats, or they are null or empty, the unused slots are left blank.
        title1TextView.text = ""
        // Clearing every slot first is what keeps a recycled holder from showing a previous card's
        // stats in slots the new item does not fill.
        value1TextView.text = ""
        title2TextView.text = ""
        value2TextView.text = ""
        title3TextView.text = ""
        value3TextView.text = ""
        // `?.isNullOrEmpty() == false` is true only for a non-null, non-empty list, because a null
        // stats list yields null rather than false. For example, two stats fill slots 1 and 2, and
        // slot 3 keeps the blanks set above.
        if (item.stats?.isNullOrEmpty() == false) {
            if (item.stats!!.size > 0) {
                title1TextView.text = item.stats!![0].title
                value1TextView.text = item.stats!![0].value
            }

            if (item.stats!!.size > 1) {
                title2TextView.text = item.stats!![1].title
                value2TextView.text = item.stats!![1].value
            }

            if (item.stats!!.size > 2) {
                title3TextView.text = item.stats!![2].title
                value3TextView.text = item.stats!![2].value
            }
        }
    }
}
