// Stand-in for the Kotlin synthetic view properties of layout fragment_bookmark (.view.*): each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_bookmark.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.R

val View.toolbar_bookmark: View get() = findViewById(R.id.toolbar_bookmark)
val View.recycler_bookmark_list: RecyclerView get() = findViewById(R.id.recycler_bookmark_list)
val View.no_data: TextView get() = findViewById(R.id.no_data)
val View.progress_bookmark: LoadingUtils get() = findViewById(R.id.progress_bookmark)
