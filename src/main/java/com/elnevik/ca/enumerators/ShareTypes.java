/*
 * Share targets, each with a fixed integer id, plus reverse lookup from an id to its constant.
 */
package com.elnevik.ca.enumerators;

public enum ShareTypes {
    SHARE_FACEBOOK(1),
    SHARE_TWITTER(2),
    SHARE_WHATSAPP(3),
    SHARE_MORE(4),
    SHARE_TEXT_MMESSAGE(5),
    /**
     * Ids are unique but not in declaration order: COPY_LINK is 7 while MESSENGER, declared after
     * it, is 6, so ordinal() cannot stand in for the id.
     */
    SHARE_COPY_LINK(7),
    SHARE_MESSENGER(6);

    private int typeID;
    ShareTypes(int type) {
        this.typeID = type;
    }

    public int getType(){
        return typeID;
    }

    /**
     * Returns the constant whose id matches.
     */
    public static ShareTypes fromInt(int type){
        for (ShareTypes shareType : ShareTypes.values()){
            if (shareType.getType() == type)
                return shareType;
        }
        // Any other id yields null.
        return null;
    }
}
