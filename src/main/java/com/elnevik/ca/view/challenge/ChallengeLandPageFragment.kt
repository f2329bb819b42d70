/*
 * Shows the challenge landing screen and wires up its three tappable views. The close icon backs
 * out through the host activity. The start text opens registration in the details container, and
 * the terms link adds the terms screen there. Both of these log an analytics event first.
 */
package com.elnevik.ca.view.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.challenge.terms.ChallengeTermsFragment

class ChallengeLandPageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.challenge_land_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.challenge_land_page_fragment_closeImageView)
            .setOnClickListener {
                activity?.onBackPressed()
            }

        requireView().findViewById<TextView>(R.id.challenge_land_page_fragment_startChallengeTv).setOnClickListener {
            ApplicationHelper.logAnalyticEvent("contest_subscribe")
            ApplicationHelper.changeFragment(RegistrationChallengeFragment::class.java.name,R.id.frame_details_container,true,null)

        }

        requireView().findViewById<TextView>(R.id.challenge_land_page_fragment_clickHereTv).setOnClickListener {
            val bundle = Bundle()
            // The same bundle tags the analytics event and is passed to addFragment, marking the
            // terms view as opened from the landing page.
            bundle.putString("clicked_from","landing_page")
            ApplicationHelper.logAnalyticEvent("terms_view",bundle)
            ApplicationHelper.addFragment(ChallengeTermsFragment::class.java.name,R.id.frame_details_container,true,bundle,false)
        }

    }
}
