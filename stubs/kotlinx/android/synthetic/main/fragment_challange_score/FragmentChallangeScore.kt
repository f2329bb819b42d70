// Stand-in for the Kotlin synthetic view properties of layout fragment_challange_score: each finds the view with the id of its name.
package kotlinx.android.synthetic.main.fragment_challange_score

import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.wang.avi.AVLoadingIndicatorView
import com.elnevik.ca.R

/**
 * view!! throws when the fragment has no view, before onCreateView returns one or after
 * onDestroyView; the plugin's property gives null then.
 */
val Fragment.swipeToRefresh_challengeScore: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipeToRefresh_challengeScore)
val Fragment.txt_challenger_currentPoints: TextView get() = view!!.findViewById(R.id.txt_challenger_currentPoints)
val Fragment.txt_challenger_maxPoints: TextView get() = view!!.findViewById(R.id.txt_challenger_maxPoints)
val Fragment.progress_challenger_points: ProgressBar get() = view!!.findViewById(R.id.progress_challenger_points)
val Fragment.txt_challenger_chanceNo: TextView get() = view!!.findViewById(R.id.txt_challenger_chanceNo)
val Fragment.txt_challengeScore_message: TextView get() = view!!.findViewById(R.id.txt_challengeScore_message)
val Fragment.avi_challengeScore_loading: AVLoadingIndicatorView get() = view!!.findViewById(R.id.avi_challengeScore_loading)
val Fragment.btn_challengeScore_startChallenge: Button get() = view!!.findViewById(R.id.btn_challengeScore_startChallenge)
val Fragment.txt_challengeScore_terms: TextView get() = view!!.findViewById(R.id.txt_challengeScore_terms)
val Fragment.txt_challengeScore_termsDetails: TextView get() = view!!.findViewById(R.id.txt_challengeScore_termsDetails)
val Fragment.img_toolbar_back: ImageView get() = view!!.findViewById(R.id.img_toolbar_back)
val Fragment.txt_toolbar_title: TextView get() = view!!.findViewById(R.id.txt_toolbar_title)
