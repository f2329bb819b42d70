/*
 * Counts rapid clicks on the article title and sets a preference once enough happen within the
 * reset window. Every click schedules a ContentDetailsTitleClickRunnable five seconds later that
 * sets the fragment's counter back to zero.
 */
package com.elnevik.ca.view.contentdetails

import android.os.Handler
import android.util.Log
import android.view.View

import com.elnevik.ca.CaApplication

internal class ContentDetailsTitleClickListener(
        internal val fragment: ContentDetailsFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val preferenceManager = CaApplication.getInstance().preferenceManager

        // Once the preference is true, clicks do nothing and schedule no reset.
        if (!preferenceManager.getBooleanPreferences("article_title_clicked_ten_times", false)) {
            // The check runs before the increment, so counting up from zero the flag is written on
            // the eleventh click before a reset fires.
            if (fragment.titleCounterClick == 10)
                preferenceManager.writeToPreferences("article_title_clicked_ten_times", true)

            fragment.titleCounterClick++
            Log.d(fragment.TAG, "counter : " + fragment.titleCounterClick)

            Handler().postDelayed(ContentDetailsTitleClickRunnable(this), 5000)
        }
    }
}
