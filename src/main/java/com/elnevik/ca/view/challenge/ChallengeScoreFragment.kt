/*
 * Shows the user's challenge points, a points progress bar and collapsible HTML terms, and opens a
 * share dialog that carries the total points. onCreateView builds a ChallengeScorePresenter around
 * this fragment, and onViewCreated wires the click and refresh listeners before asking that
 * presenter for points and terms. The presenter answers through showChallengerPoints,
 * renderTermsAndPolicy and the progress methods. showChallengerPoints stores totalPoints for the
 * share button, and onDestroyView terminates the presenter.
 */
package com.elnevik.ca.view.challenge

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.models.ChallengerPoints
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.enable
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.extensions.makeVisible
import com.elnevik.ca.view.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_challange_score.*

class ChallengeScoreFragment : BaseFragment(), ChallengeScoreContract.View {

    // Created in onCreateView, so nothing may use it before the layout is inflated.
    lateinit var presenter: ChallengeScorePresenter
    // Stays 0 until a points response arrives, then holds the latest totalPoints that is passed to
    // ChallengeShareDialog.
    var totalPoints: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        presenter = ChallengeScorePresenter(this as ChallengeScoreContract.View, ApiHelper.getInstance())
        return inflater.inflate(R.layout.fragment_challange_score, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog gets whatever totalPoints holds at click time, and activity!! throws if the
        // fragment is detached.
        btn_challengeScore_startChallenge.setOnClickListener {
            val dialog = ChallengeShareDialog(activity!!, totalPoints)
            dialog.show()

        }

        // Toggles the terms details and the arrow icon
        txt_challengeScore_terms.setOnClickListener {
            // The visibility of the details text is the only toggle state, and the arrow icon is
            // switched to match it on each click.
            if (txt_challengeScore_termsDetails.visibility == View.VISIBLE) {
                txt_challengeScore_termsDetails.makeGone()
                txt_challengeScore_terms.setCompoundDrawablesWithIntrinsicBounds(ApplicationHelper.getDrawableFromAttr(R.attr.ic_arrow_down),
                        null,null,null)
            }
            else {
                // The analytics event is logged only when the terms are expanded, not when they
                // are collapsed.
                val bundle = Bundle().apply { putString("clicked_from", "contest_page") }
                ApplicationHelper.logAnalyticEvent("terms_view", bundle)
                txt_challengeScore_termsDetails.makeVisible()
                txt_challengeScore_terms.setCompoundDrawablesWithIntrinsicBounds(ApplicationHelper.getDrawableFromAttr(R.attr.ic_arrow_up),
                        null,null,null)
            }
        }

        // Pull-to-refresh reloads only the points, and the presenter's hideProgress call is what
        // stops the refresh spinner.
        swipeToRefresh_challengeScore.setOnRefreshListener { 
            presenter.getChallengerPoints()
        }


        img_toolbar_back.setOnClickListener {
            activity?.finish()
        }
        txt_toolbar_title.text = getString(R.string.mowjaz_challenge)

        // Both requests start together, and the presenter's pointsLoading flag keeps the terms
        // reply from hiding the loader while points are still loading.
        presenter.getChallengerPoints()
        presenter.getTermsAndPolicy()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onDetach() {
        super.onDetach()
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment ChallengeScoreFragment.
         */
        @JvmStatic
        fun newInstance() =
                ChallengeScoreFragment().apply {
                    // Gives the fragment a non-null, empty arguments bundle, and onCreate reads
                    // nothing from it.
                    arguments = Bundle()
                }
    }

    override fun showChallengerPoints(challengerPoints: ChallengerPoints) {
        // If currentChance is null, the safe-call chain yields null and these text views are left
        // empty.
        txt_challenger_currentPoints.text = challengerPoints.currentChance?.points?.toString()
        txt_challenger_maxPoints.text = challengerPoints.currentChance?.max?.toString()
        txt_challenger_chanceNo.text = challengerPoints.totalChances

        if (challengerPoints.currentChance != null) {
            // The progress is the percentage times 75, truncated to an Int, so a percentage of 1
            // gives a progress of 75.
            val currentProgress = (challengerPoints.currentChance!!.percentage * 75).toDouble()
            progress_challenger_points.progress = currentProgress.toInt()
        }

        btn_challengeScore_startChallenge.enable()
        totalPoints = challengerPoints.totalPoints

        // A total of exactly 0 selects the first-install message, and any other total selects the
        // other string.
        if (totalPoints == 0) txt_challengeScore_message.text = getString(R.string.message_get_points_for_first_install)
        else txt_challengeScore_message.text = getString(R.string.message_get_5_points)
    }

    override fun renderTermsAndPolicy(text: String) {
        txt_challengeScore_termsDetails.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun noNetworkConnection() {
    }

    override fun showProgress() {
        avi_challengeScore_loading.show()
    }

    override fun hideProgress() {
        // Clears both the pull-to-refresh spinner and the loading indicator, so one call ends
        // either kind of load.
        swipeToRefresh_challengeScore.isRefreshing = false
        avi_challengeScore_loading.hide()
    }

    override fun showMessage(messageID: Int) {
    }

    override fun context(): Context {
        // Throws if the fragment is not attached to an activity.
        return activity!!
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the synthetic views that the presenter callbacks
        // touch still exist.
        presenter.terminate()
        super.onDestroyView()
    }

}
