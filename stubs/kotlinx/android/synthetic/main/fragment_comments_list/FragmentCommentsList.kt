// Stand-in for the Kotlin synthetic view properties of layout fragment_comments_list: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_comments_list

import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.R

/**
 * Each access looks the view up again here; the plugin caches found views per fragment until
 * onDestroyView.
 */
val Fragment.img_toolbar_back: ImageView get() = view!!.findViewById(R.id.img_toolbar_back)
val Fragment.recycler_commentsList_comments: RecyclerView get() = view!!.findViewById(R.id.recycler_commentsList_comments)
val Fragment.txt_commentsList_emptyComments: TextView get() = view!!.findViewById(R.id.txt_commentsList_emptyComments)
val Fragment.progress_commentsList: LoadingUtils get() = view!!.findViewById(R.id.progress_commentsList)
val Fragment.txt_commentsList_comment: EditText get() = view!!.findViewById(R.id.txt_commentsList_comment)
val Fragment.relative_commentsList_addComment: RelativeLayout get() = view!!.findViewById(R.id.relative_commentsList_addComment)
val Fragment.img_commentsList_sendIcon: ImageView get() = view!!.findViewById(R.id.img_commentsList_sendIcon)
val Fragment.txt_commentsList_sendText: TextView get() = view!!.findViewById(R.id.txt_commentsList_sendText)
