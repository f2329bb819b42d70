/*
 * Two gender constants, each holding a fixed lowercase name string.
 */
package com.elnevik.ca.enumerators;

public enum GenderTypes {

    MALE("male"),
    FEMALE("female");

   public String genderName;

     GenderTypes(String genderName) {
        this.genderName = genderName;
    }

}
