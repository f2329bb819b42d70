/*
 * Pairs a Fragment with its title, and both can be reassigned.
 */
package com.elnevik.ca.data.models

import androidx.fragment.app.Fragment

class PageEntity(var fragment: Fragment, var title:String){
}
