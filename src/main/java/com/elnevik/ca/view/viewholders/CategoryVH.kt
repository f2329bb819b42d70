/*
 * Binds a category tile with a name, an image and the number of the user's sources in that
 * category, and registers the whole item view for clicks. The count is read from RealmUtils on
 * each bind and written back into the Category model before it is displayed.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.interfaces.Listable

class CategoryVH(
        view: View,
        onItemClickCallback: OnItemClickListener.OnItemClickCallback
) : BaseViewHolder(view, onItemClickCallback) {

    private var categoryNameTextView: TextView
    private var sourcesCountTextView: TextView
    private var categoryImageView: ImageView

    init {
        categoryNameTextView = view.findViewById(R.id.txt_categoryitem_title)
        sourcesCountTextView = view.findViewById(R.id.txt_categoryitem_count)
        categoryImageView = view.findViewById(R.id.img_categoryitem_image)

        attachClickListener(view)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)

        val category = listable as Category

        //Name & SourceCount
        categoryNameTextView.text = category.name
        // Stored on the model so other readers of the Category see the same count; the !! throws
        // for a category without an id.
        category.mySourcesCount =
                RealmUtils.getInstance().getSourcesCount(category.id!!)
        // A count of 3 shows "(3 مصادر)"; a count of zero sets empty text, which clears any text
        // left from a recycled row.
        if (category.mySourcesCount > 0)
            sourcesCountTextView.text = "(" + category.mySourcesCount + " مصادر)"
        else
            sourcesCountTextView.text = ""

        //Image
        Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
            .load(category.imageURL).into(categoryImageView)

    }
}
