/*
 * Shows the challenge terms and conditions screen. Once the layout is inflated, the fragment
 * builds a presenter and asks it for the terms. The presenter later calls renderHtmlText with the
 * result, and the fragment places that text in a TextView. The presenter must exist before
 * onDestroyView runs, because that method calls terminate on it.
 */
package com.elnevik.ca.view.challenge.terms

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.base.BaseFragment

class ChallengeTermsFragment : BaseFragment(), ChallengeTermsContract.View {
    private lateinit var mPresenter: ChallengeTermsPresenter
    private val TAG = "ChallengeTermsFragment"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_challenge_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit presenter is only assigned here, so getTermsText must come after this line.
        mPresenter = ChallengeTermsPresenter(this, ApiHelper.getInstance())
        mPresenter.getTermsText()
        getView()!!.findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            this.activity?.onBackPressed()
        }
        getView()!!.findViewById<TextView>(R.id.txt_toolbar_title).text = getString(R.string.challenge_terms_and_conditions)
    }

    override fun renderHtmlText(text: String) {
        // The two-argument fromHtml with a mode flag exists only from API 24 (N), so older devices
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getView()!!.findViewById<TextView>(R.id.terms_text).text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            getView()!!.findViewById<TextView>(R.id.terms_text).text = Html.fromHtml(text)
        }
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Throws when the fragment is not attached, because of the non-null assertion on activity.
     */
    override fun context(): Context {
        return activity!!
    }

    override fun onDestroyView() {
        // If onViewCreated never ran, reading the unassigned lateinit presenter here throws.
        mPresenter.terminate()
        super.onDestroyView()
    }
}
