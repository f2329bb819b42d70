/*
 * Binds the challenge entry, a Lottie animation that is registered for clicks. When the
 * registration preference is set, draw switches the animation and its image folder to a second
 * asset set.
 */
package com.elnevik.ca.view.viewholders

import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.interfaces.Listable

class ChallengeVH(

    view: View,
    onItemClickCallback: OnItemClickListener.OnItemClickCallback

) : BaseViewHolder(view, onItemClickCallback) {
    private var startChallengeAnimationView: LottieAnimationView

    init {
        startChallengeAnimationView = view.findViewById(R.id.img_start_challenge)
        attachClickListener(startChallengeAnimationView)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        val isChallengeRegistered  = CaApplication.getInstance().preferenceManager.getBooleanPreferences("isChallengeRegistered", false)

        // The preference defaults to false; in that case the animation set in the layout is kept.
        if(isChallengeRegistered){
            startChallengeAnimationView.setAnimation("competition_other_animation.json")
            startChallengeAnimationView.setImageAssetsFolder("competition_other_image")
        }
    }
}
