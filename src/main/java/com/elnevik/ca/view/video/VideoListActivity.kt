/*
 * Hosts the video player full screen with the screen kept on, loading VideoPlayerFragment by class
 * name into the videos container. It registers with EventBus in onCreate and unregisters in
 * onDestroy, so only a live instance receives ChangeOrientation events, which set the requested
 * orientation. The optional "From" extra read at creation decides where the back button leads
 * later.
 */
package com.elnevik.ca.view.video

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.arthurivanets.arvi.widget.ChangeOrientation
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.view.activities.BaseActivity
import com.elnevik.ca.view.main.MainActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoListActivity : BaseActivity() {

    private var from = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keep-screen-on flag set here is cleared again in onDestroy, so it lasts only as long
        // as this activity.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video_list)
        EventBus.getDefault().register(this)

        if(intent.hasExtra("From")){
            // When the extra is absent, from stays as declared and back handling takes the
            // fragment-based branch.
            from = intent.getStringExtra("From")!!
        }

        val videoFragment = VideoPlayerFragment::class.java.name
        ApplicationHelper.addFragment(videoFragment, R.id.frame_videos_container, false)
    }

    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 0 = landscape, -1 = unspecified, 1 = portrait
    @Subscribe
    fun onOrientationChanged(event: ChangeOrientation) {
        // Only 0, -1 and 1 are applied, which match Android's landscape, unspecified and portrait
        // orientation constants; any other value leaves the current orientation unchanged.
        if (event.getOrientation() == 0) {
            requestedOrientation = event.getOrientation()
        } else if (event.getOrientation() == -1) {
            requestedOrientation = event.getOrientation()
        } else if (event.getOrientation() == 1) {
            requestedOrientation = event.getOrientation()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        // Content opened from a share returns to MainActivity; SINGLE_TOP reuses an instance
        // already on top instead of stacking another, and this activity then finishes.
        if(from.equals("shareContent")){
            val intent = Intent(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            this.finish()
        } else{
            val currentFragment: Fragment? =
                supportFragmentManager.findFragmentById(R.id.frame_videos_container)
            // While the player fragment fills the container, back closes the whole activity;
            // otherwise the default handling runs.
            if (currentFragment is VideoPlayerFragment) {
                finish()
            } else {
                super.onBackPressed()
            }
        }

    }
}
