package com.elnevik.ca.view.adapters

/**
 * One page of the image slider: its kind (1 for an image) and the address it loads from.
 */
class SlideImage(val type: Int, val url: String)
