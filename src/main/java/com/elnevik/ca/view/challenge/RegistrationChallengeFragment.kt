/*
 * Presents a challenge registration form and drives it through to a registration request. Tapping
 * activate validates the name and phone fields. It then reuses or creates a shareable Branch short
 * link, cached in preferences under "challengeShareData", and opens ConfirmNumberDialog with
 * request code 7000. When that dialog reports back through onActivityResult, the form values and
 * cached link are packed into ChallengerDataFields and handed to the presenter. The presenter
 * exists from onViewCreated until onDestroyView. The fragment's ChallengeContract.View overrides
 * toggle the progress indicator and react to success or failure.
 */
package com.elnevik.ca.view.challenge

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ChallengerDataFields
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.enumerators.GenderTypes
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.challenge.terms.ChallengeTermsFragment

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import kotlinx.android.synthetic.main.challenge_registration_form.*

class RegistrationChallengeFragment : BaseFragment(), ChallengeContract.View {
    // Created in onViewCreated and terminated in onDestroyView, so it is null before the view
    // exists; calls go through ?. and are skipped while it is null.
    private var presenter: ChallengePresenter? = null

    // Set only inside the Branch link callback; the link that is later sent comes from
    // preferences, not from this field.
    private var shortURL = ""

    // Starts as MALE, but registration sends "na" unless the gender label has text, which only the
    // gender dialog callback sets.
    private var genderType = GenderTypes.MALE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.challenge_registration_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ChallengePresenter(this, ApiHelper.getInstance())

        // The indicator starts in DONE so that nothing shows as loading until a link request or
        // the presenter switches it.
        progress_registrationChallenge?.setState(LoadingUtils.State.DONE)

        txt_toolbar_title.text = getString(R.string.mowjaz_challenge)

        txt_registrationChallenge_agreementClick.paintFlags =
            txt_registrationChallenge_agreementClick.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // A link is requested only when validateFields returns true; validateFields also repaints
        // the labels and borders on every tap.
        btn_registrationChallenge_activate.setOnClickListener {
            ApplicationHelper.logAnalyticEvent("contest_activate")
            if (validateFields())
                generateChallengeLink()
        }

        txt_registrationChallenge_gender.setOnClickListener {
            clearFocusFields()
            ApplicationHelper.selectGenderDialog(activity!!, genderType, object : ApplicationHelper.GenderSelectListener {
                override fun onGnederChanged(title: String, frequency: GenderTypes) {
                    txt_registrationChallenge_gender.text = title
                    genderType = frequency
                }
            })
        }

        txt_registrationChallenge_birthdate.setOnClickListener {
            clearFocusFields()
            val confirmDialog = SelectDateOfBirthDialog.newInstance()
            // Request code 6000 routes the chosen year back into onActivityResult, where it fills
            // the birth date label.
            confirmDialog.setTargetFragment(this, 6000)
            confirmDialog.show(activity!!.supportFragmentManager, "birthdate")
        }

        txt_registrationChallenge_agreementClick.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("clicked_from", "form_page")
            ApplicationHelper.logAnalyticEvent("terms_view", bundle)
            ApplicationHelper.startNewActivity(DetailsActivity::class.java.name, ChallengeTermsFragment::class.java.name)
        }

        img_toolbar_back.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        // Keeps a '+' only as the first character of the phone number
        edt_registrationChallenge_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString()

                // Only edits that begin after index 0 are rewritten. For example, typing '+' into
                // "12" at position 2 gives "12+", and s[0] is '1', so the result is "12". Editing
                // "+12" at the end to "+12+" keeps the leading sign and gives "+12".
                if (text!!.contains("+") && start != 0) {
                    // Maintain the + on the first index of the new string
                    val formattedNumber =
                        SpannableStringBuilder((if (s[0] == '+') "+" else "") + s.toString().replace("+", ""))
                    edt_registrationChallenge_phone.setText(formattedNumber)
                    // Replacing the text resets the cursor, so it is moved back to the end.
                    edt_registrationChallenge_phone.setSelection(edt_registrationChallenge_phone.text.length)
                }
            }

        })
    }

    // Called before each picker dialog opens, so no text field keeps focus or its keyboard behind
    // the dialog.
    fun clearFocusFields() {
        edt_registrationChallenge_phone.clearFocus()
        edt_registrationChallenge_lastname.clearFocus()
        edt_registrationChallenge_firstname.clearFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog's "year_of_birth" extra is shown as text. If the intent or extra is missing,
        // the label reads "null" because toString is applied to a null value.
        if (requestCode == 6000)
            txt_registrationChallenge_birthdate.text = data?.extras?.get("year_of_birth").toString()
        else if (requestCode == 7000) {
            val challengerData = ChallengerDataFields()
            challengerData.firstName = edt_registrationChallenge_firstname.text.toString()
            challengerData.lastName = edt_registrationChallenge_lastname.text.toString()
            challengerData.phoneNumber = edt_registrationChallenge_phone.text.toString()
            // Blank optional fields get placeholders: gender becomes "na" and birth date becomes
            // "1900".
            if (txt_registrationChallenge_gender.text.trim() == "")
                challengerData.gender = "na"
            else
                challengerData.gender = genderType.genderName
            if (txt_registrationChallenge_birthdate.text.trim() == "")
                challengerData.birthDate = "1900"
            else
                challengerData.birthDate = txt_registrationChallenge_birthdate.text.toString()
            // Reads the link stored by generateChallengeLink, which always runs and stores or
            // finds a link before the confirm dialog is shown.
            challengerData.link = CaApplication.getInstance().preferenceManager.getStringPreferences("challengeShareData")

            presenter?.registerChallenge(challengerData)
        }
    }

    // Checks each required field in turn. An empty field gets its label with a red " *" and a red
    // border; a filled field has its plain label and default border restored. The span starts at
    // the label's length and covers two characters. For example, label "Name" (4) becomes "Name *"
    // and the span covers 4..6.
    private fun validateFields(): Boolean {
        if (edt_registrationChallenge_firstname.text.isEmpty()) {
            val resText = context?.getString(R.string.first_name) + " " + "*"
            val spannable = SpannableString(resText)
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context!!,
                        R.color.redColor
                    )
                ), context?.getString(R.string.first_name)!!.length, context?.getString(R.string.first_name)!!.length + 2, 33
            )
            txt_registrationChallenge_firstname.text = spannable
            edt_registrationChallenge_firstname.background = context!!.getDrawable(R.drawable.red_border_bg)
        } else {
            txt_registrationChallenge_firstname.text = getString(R.string.first_name)
            edt_registrationChallenge_firstname.background = ApplicationHelper.getDrawableFromAttr(R.attr.border_background)
        }

        if (edt_registrationChallenge_lastname.text.isEmpty()) {
            val resText = context?.getString(R.string.last_name) + " " + "*"
            val spannable = SpannableString(resText)
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context!!,
                        R.color.redColor
                    )
                ), context?.getString(R.string.last_name)!!.length, context?.getString(R.string.last_name)!!.length + 2, 33
            )
            txt_registrationChallenge_lastname.text = spannable
            edt_registrationChallenge_lastname.background = context!!.getDrawable(R.drawable.red_border_bg)
        } else {
            txt_registrationChallenge_lastname.text = getString(R.string.last_name)
            edt_registrationChallenge_lastname.background = ApplicationHelper.getDrawableFromAttr(R.attr.border_background)
        }

        if (edt_registrationChallenge_phone.text.isEmpty()) {
            val resText = context?.getString(R.string.phone) + " " + "*"
            val spannable = SpannableString(resText)
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context!!,
                        R.color.redColor
                    )
                ), context?.getString(R.string.phone)!!.length, context?.getString(R.string.phone)!!.length + 2, 33
            )
            txt_registrationChallenge_phone.text = spannable
            relative_registrationChallenge_phone.background = context!!.getDrawable(R.drawable.red_border_bg)
        } else {
            // A phone number of 1 to 8 characters gets a toast and a red border, but its label
            // stays as it was.
            if (edt_registrationChallenge_phone.text.length < 9) {
                ApplicationHelper.showToastMessage(R.string.error_phone_number)
                relative_registrationChallenge_phone.background = context!!.getDrawable(R.drawable.red_border_bg)
            } else {
                txt_registrationChallenge_phone.text = getString(R.string.phone)
                relative_registrationChallenge_phone.background = ApplicationHelper.getDrawableFromAttr(R.attr.border_background)
            }
        }

        // The phone number must have 9 to 14 characters. A number longer than 14 fails here even
        // though the branch above painted it as valid.
        return edt_registrationChallenge_phone.text.isNotEmpty() &&
                edt_registrationChallenge_phone.text.length >= 9 && edt_registrationChallenge_phone.text.length <= 14 &&
                edt_registrationChallenge_firstname.text.isNotEmpty() &&
                edt_registrationChallenge_lastname.text.isNotEmpty()
    }

    override fun noNetworkConnection() = ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)

    // Left empty, so messages passed by ID to this view are not shown.
    override fun showMessage(messageID: Int) {}

    override fun hideProgress() {
        progress_registrationChallenge?.setState(LoadingUtils.State.DONE)
    }

    // Throws if the fragment is not attached to an activity at the time of the call.
    override fun context(): Context = activity!!

    override fun showProgress() {
        progress_registrationChallenge?.setState(LoadingUtils.State.LOADING)
    }

    override fun onRegisteredSussessfuly() {
        // The hosting activity is finished first; the registered flag is then stored and the score
        // screen is started as a new DetailsActivity.
        activity?.finish()
        CaApplication.getInstance().preferenceManager.writeToPreferences("isChallengeRegistered", true)
        ApplicationHelper.startNewActivity(DetailsActivity::class.java.name, ChallengeScoreFragment::class.java.name, null)
    }

    override fun onRegisterFailed() = ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)

    // A link already cached in preferences skips the network call and goes straight to the confirm
    // dialog. Otherwise a Branch object and link properties are built with the same title,
    // description and image. The challenger_id metadata comes from the current Realm user token
    // and may be null.
    private fun generateChallengeLink() {
        val challengerShortLink =
            CaApplication.getInstance().preferenceManager.getStringPreferences("challengeShareData")
        if (challengerShortLink.isEmpty()) {
            progress_registrationChallenge?.setState(LoadingUtils.State.LOADING)
            val buo = BranchUniversalObject()
                .setTitle("10.000 جنيه لكل رابح من الـ10 الرابحين بتحدي تطبيق موجز  !كن أحدهم وحمل تطيبق موجز الآن وشارك في التحدي")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(
                    ContentMetadata()
                        .addCustomMetadata("share_type", "challenge_egy_1")
                        .addCustomMetadata("challenger_id", RealmUtils.getInstance().currentUserToken?.id)
                )
                .setContentDescription("شارك قبل فوات الآوان!")
                .setContentImageUrl("https://media.example/misc/challenge-eg1.jpg")


            val lp = LinkProperties()
                .addControlParameter("\$uri_redirect_mode", "2")
                .addControlParameter(
                    "\$og_title",
                    "10.000 جنيه لكل رابح من الـ10 الرابحين بتحدي تطبيق موجز  !كن أحدهم وحمل تطبيق موجز الآن وشارك في التحدي"
                )
                .addControlParameter(
                    "\$og_description",
                    "شارك قبل فوات الآوان!"
                )
                .addControlParameter(
                    "\$og_image_url",
                    "https://media.example/misc/challenge-eg1.jpg"
                )

            // The callback runs asynchronously. Each path returns the indicator to DONE except a
            // successful callback with an empty url, which leaves it showing LOADING.
            buo.generateShortUrl(activity!!, lp, object : Branch.BranchLinkCreateListener {
                override fun onLinkCreate(url: String, error: BranchError?) {
                    if (error == null) {
                        progress_registrationChallenge?.setState(LoadingUtils.State.DONE)
                        shortURL = url
                        // Only a non-empty url is cached, so a later tap tries again instead of
                        // reusing an empty value.
                        if (url != "") {
                            CaApplication.getInstance().preferenceManager.writeToPreferences(
                                "challengeShareData",
                                shortURL
                            )
                            // The dialog needs an attached fragment with a live view, because it
                            // reads the phone field and the activity's fragment manager. If the
                            // fragment was removed while waiting, the link is still cached but no
                            // dialog opens.
                            if (isAdded && view != null)
                                navigateToConfirmDialog()
                        } else {
                            ApplicationHelper.showToastMessage(R.string.txt_retry_error)
                        }
                    } else {
                        progress_registrationChallenge?.setState(LoadingUtils.State.DONE)
                        ApplicationHelper.showToastMessage(R.string.txt_retry_error)
                    }
                }

            })
        } else {
            navigateToConfirmDialog()
        }
    }

    private fun navigateToConfirmDialog() {
        val confirmDialog = ConfirmNumberDialog.newInstance()
        // The dialog receives the phone text as typed, and the registration later reads the same
        // field again.
        confirmDialog.displayPhone = edt_registrationChallenge_phone.text.toString()
        // Request code 7000 makes the dialog's result trigger the registration branch in
        // onActivityResult.
        confirmDialog.setTargetFragment(this, 7000)
        confirmDialog.show(activity!!.supportFragmentManager, "confirm_dialog_fragment")
    }

    override fun onDestroyView() {
        // The presenter is terminated before the view is torn down; the field keeps its reference
        // afterwards.
        presenter?.terminate()
        super.onDestroyView()
    }
}
