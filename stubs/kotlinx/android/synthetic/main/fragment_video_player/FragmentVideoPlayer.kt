// Stand-in for the Kotlin synthetic view properties of layout fragment_video_player: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_video_player

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.arthurivanets.arvi.widget.PlayableItemsRecyclerView
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.R

@Suppress("UNCHECKED_CAST")
private fun <T> found(view: Any?) = view as T

/** As the plugin's, null once the fragment's view is gone (the fragment tests it with ?. then). */
val Fragment.recyclerView: PlayableItemsRecyclerView get() = found(view?.findViewById(R.id.recyclerView))
val Fragment.img_toolbar_back: ImageView get() = view!!.findViewById(R.id.img_toolbar_back)
val Fragment.progress_videoList: LoadingUtils get() = view!!.findViewById(R.id.progress_videoList)
