/*
 * Binds a notification settings screen's views to five variables: a fragment, a text color and
 * three Boolean switches. Each setter stores its value, sets one bit in mDirtyFlags under a lock
 * and asks for a rebind. executeBindings later takes and clears those bits in one step and updates
 * only the views whose inputs changed, setting visibility, switch state, text colors and end
 * drawables. Clicks on five views reach _internalCallbackOnClick through numbered listeners; it
 * reads the fragment at click time and calls one of its handlers.
 */
package com.elnevik.ca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnevik.ca.R;

/**
 * Serves as the click target for its own numbered listeners. mDirtyFlags is shared by the setters,
 * invalidateAll, hasPendingBindings and executeBindings, and those methods read or write it only
 * inside synchronized(this), so bits set on one thread are not lost to another.
 */
public class FragmentNotificationSettingsBindingImpl extends FragmentNotificationSettingsBinding implements com.elnevik.ca.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them and every slot comes from this
     * layout alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view IDs to slots 19 through 28 of the bindings array. Slots 0 through 18 are left
        // for views the library finds by their layout tag, which is why the constructor asks for
        // 29 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_notificationSettings, 19);
        sViewsWithIds.put(R.id.nested, 20);
        sViewsWithIds.put(R.id.switch_notificationSettings_trendingNotification, 21);
        sViewsWithIds.put(R.id.trendy_news, 22);
        sViewsWithIds.put(R.id.linear_notificationSettings_dailyMowjaz, 23);
        sViewsWithIds.put(R.id.switch_notificationSettings_dailyMowjaz, 24);
        sViewsWithIds.put(R.id.textview6, 25);
        sViewsWithIds.put(R.id.linear_notificationSettings_breaking, 26);
        sViewsWithIds.put(R.id.switch_notificationSettings_breakingNotification, 27);
        sViewsWithIds.put(R.id.textView1, 28);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Slots 0 (the root layout) and 17 are kept as fields of this class instead of being passed to
     * the superclass. Slot 17's visibility follows breakingEnabled in executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView17;
    // listeners
    private final View.OnClickListener mCallback2;
    /**
     * Each listener is built with the ID that _internalCallbackOnClick switches on: 1 for the
     * morning radio, 2 for the evening radio, 3 for the breaking frequency text, 4 for the end
     * time text and 5 for the start time text.
     */
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    /**
     * mapBindings walks root and fills an array of 29 slots, indices 0 to 28, where 28 is the
     * highest slot used by sViewsWithIds. The constructor below assumes every slot it reads holds
     * a view of the type it casts to.
     */
    public FragmentNotificationSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentNotificationSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a count of 0 observable fields and 27 views to the superclass in the order of its
        // parameters. With slots 0 and 17 kept here, that accounts for all 29 slots. A slot placed
        // at the wrong position only fails at run time, with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[20]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.appcompat.widget.SwitchCompat) bindings[27]
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[24]
            , (androidx.appcompat.widget.SwitchCompat) bindings[21]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[19]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            );
        // Clears the layout tags on the views that were located by tag, leaving their tags free
        // for other code once the bindings array has been built.
        this.linearNotificationSettingsBreakingTimes.setTag(null);
        this.linearNotificationSettingsDnd.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.notificationTimesDialogRadioGroup.setTag(null);
        this.radioNotificationSettingsEvening.setTag(null);
        this.radioNotificationSettingsMorning.setTag(null);
        this.recyclerNotificationSettingsSourcesList.setTag(null);
        this.switchNotificationSettingsBreakingTimes.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        this.textView4.setTag(null);
        this.textView5.setTag(null);
        this.textView9.setTag(null);
        this.textview7.setTag(null);
        this.textview8.setTag(null);
        this.txtNotificationSettingsBreakingEndTime.setTag(null);
        this.txtNotificationSettingsBreakingFrequency.setTag(null);
        this.txtNotificationSettingsBreakingStartTime.setTag(null);
        // Records this binding on the root view so the library can look it up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.elnevik.ca.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.elnevik.ca.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.elnevik.ca.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.elnevik.ca.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.elnevik.ca.generated.callback.OnClickListener(this, 3);
        // Schedules the first full pass; until it runs, the views keep the values set in the
        // layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setFragment((com.elnevik.ca.view.settings.NotificationSettingsFragment) variable);
        }
        else if (2 == variableId) {
            setEnabledTextColor((java.lang.Integer) variable);
        }
        else if (5 == variableId) {
            setMowjazEnabled((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setBreakingEnabled((java.lang.Boolean) variable);
        }
        else if (3 == variableId) {
            setBreakingTimesEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the click target and marks bit 0x1. No mask in executeBindings contains 0x1, because
     * the fragment is read only when a click arrives, so the rebind this requests leaves every
     * view unchanged.
     */
    public void setFragment(@Nullable com.elnevik.ca.view.settings.NotificationSettingsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is part of mask 0x2a only. A new color repaints the four breaking labels but leaves
     * their drawables and all visibilities as they were.
     */
    public void setEnabledTextColor(@Nullable java.lang.Integer EnabledTextColor) {
        this.mEnabledTextColor = EnabledTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x4 feeds mask 0x24, which shows or hides the radio group and two text views together.
     */
    public void setMowjazEnabled(@Nullable java.lang.Boolean MowjazEnabled) {
        this.mMowjazEnabled = MowjazEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is part of both 0x2a and 0x28. One change updates four text colors, three end
     * drawables and the visibility of five views.
     */
    public void setBreakingEnabled(@Nullable java.lang.Boolean BreakingEnabled) {
        this.mBreakingEnabled = BreakingEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x10 feeds mask 0x30, which sets the times row's visibility and the breaking times
     * switch's checked state.
     */
    public void setBreakingTimesEnabled(@Nullable java.lang.Boolean BreakingTimesEnabled) {
        this.mBreakingTimesEnabled = BreakingTimesEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags happen in one locked step. A setter that runs during this
        // pass sets fresh bits and requests another rebind, so its change is applied on the next
        // pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one snapshot even
        // if a setter replaces a field partway through.
        com.elnevik.ca.view.settings.NotificationSettingsFragment fragment = mFragment;
        java.lang.Integer enabledTextColor = mEnabledTextColor;
        java.lang.Boolean mowjazEnabled = mMowjazEnabled;
        java.lang.Boolean breakingEnabled = mBreakingEnabled;
        java.lang.Boolean breakingTimesEnabled = mBreakingTimesEnabled;

        // Computed values start at false, 0 or null and are filled in only by the blocks whose
        // mask matched. The apply steps below test the same masks, so these defaults are never
        // written to a view.
        int androidxDatabindingViewDataBindingSafeUnboxMowjazEnabledViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxMowjazEnabled = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabled = false;
        int androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabledViewVISIBLEViewGONE = 0;
        java.lang.Integer breakingEnabledEnabledTextColorViewGetColorFromResourceTextView3RColorGrayColorEnabledTextColor = null;
        int androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView3RColorGrayColorEnabledTextColor = 0;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView3DrawableViewGetDrawableFromResourceTextView3RDrawableShapeBlackCircleTextView3DrawableViewGetDrawableFromResourceTextView3RDrawableShapeGrayCircle = null;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView5DrawableViewGetDrawableFromResourceTextView5RDrawableShapeBlackCircleTextView5DrawableViewGetDrawableFromResourceTextView5RDrawableShapeGrayCircle = null;
        int androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE = 0;
        java.lang.Integer breakingEnabledEnabledTextColorViewGetColorFromResourceTextView5RColorGrayColorEnabledTextColor = null;
        int androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView5RColorGrayColorEnabledTextColor = 0;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView2DrawableViewGetDrawableFromResourceTextView2RDrawableShapeBlackCircleTextView2DrawableViewGetDrawableFromResourceTextView2RDrawableShapeGrayCircle = null;
        int androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView2RColorGrayColorEnabledTextColor = 0;
        int androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView4RColorGrayColorEnabledTextColor = 0;
        java.lang.Integer breakingEnabledEnabledTextColorViewGetColorFromResourceTextView2RColorGrayColorEnabledTextColor = null;
        java.lang.Integer breakingEnabledEnabledTextColorViewGetColorFromResourceTextView4RColorGrayColorEnabledTextColor = null;



        // Mask 0x24 matches a change to mowjazEnabled or a full invalidation.
        if ((dirtyFlags & 0x24L) != 0) {



                // A null Boolean is never unboxed and stays false. For example, a null
                // mowjazEnabled yields View.GONE for the radio group and both text views.
                if (mowjazEnabled != null) {
                    // read mowjazEnabled
                    androidxDatabindingViewDataBindingSafeUnboxMowjazEnabled = androidx.databinding.ViewDataBinding.safeUnbox(mowjazEnabled);
                }
            if((dirtyFlags & 0x24L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxMowjazEnabled) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(mowjazEnabled) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxMowjazEnabledViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxMowjazEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x2a covers enabledTextColor, breakingEnabled and full invalidation, and the four
        // label colors are computed for any of them. Drawables and visibility are computed only
        // under the narrower 0x28 test nested inside, which the color-only case does not pass.
        if ((dirtyFlags & 0x2aL) != 0) {



                // As with mowjazEnabled, a null breakingEnabled leaves the unboxed value false,
                // which selects gray colors, gray circles and View.GONE.
                if (breakingEnabled != null) {
                    // read breakingEnabled
                    androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled = androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled);
                }
            if((dirtyFlags & 0x2aL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x28L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? enabledTextColor : viewGetColorFromResource(textView3, R.color.grayColor)
                breakingEnabledEnabledTextColorViewGetColorFromResourceTextView3RColorGrayColorEnabledTextColor = ((androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (enabledTextColor) : (getColorFromResource(textView3, R.color.grayColor)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? enabledTextColor : viewGetColorFromResource(textView5, R.color.grayColor)
                breakingEnabledEnabledTextColorViewGetColorFromResourceTextView5RColorGrayColorEnabledTextColor = ((androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (enabledTextColor) : (getColorFromResource(textView5, R.color.grayColor)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? enabledTextColor : viewGetColorFromResource(textView2, R.color.grayColor)
                breakingEnabledEnabledTextColorViewGetColorFromResourceTextView2RColorGrayColorEnabledTextColor = ((androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (enabledTextColor) : (getColorFromResource(textView2, R.color.grayColor)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? enabledTextColor : viewGetColorFromResource(textView4, R.color.grayColor)
                breakingEnabledEnabledTextColorViewGetColorFromResourceTextView4RColorGrayColorEnabledTextColor = ((androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (enabledTextColor) : (getColorFromResource(textView4, R.color.grayColor)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(the textView3 color)
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView3RColorGrayColorEnabledTextColor = androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabledEnabledTextColorViewGetColorFromResourceTextView3RColorGrayColorEnabledTextColor);
                // read androidx.databinding.ViewDataBinding.safeUnbox(the textView5 color)
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView5RColorGrayColorEnabledTextColor = androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabledEnabledTextColorViewGetColorFromResourceTextView5RColorGrayColorEnabledTextColor);
                // read androidx.databinding.ViewDataBinding.safeUnbox(the textView2 color)
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView2RColorGrayColorEnabledTextColor = androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabledEnabledTextColorViewGetColorFromResourceTextView2RColorGrayColorEnabledTextColor);
                // read androidx.databinding.ViewDataBinding.safeUnbox(the textView4 color)
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView4RColorGrayColorEnabledTextColor = androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabledEnabledTextColorViewGetColorFromResourceTextView4RColorGrayColorEnabledTextColor);


            // Reached only when breakingEnabled changed or on full invalidation, so a color-only
            // change skips loading drawables from resources. When enabled, textView2, textView3
            // and textView5 get the black circle; when disabled, the gray circle. textView4 gets a
            // color but no drawable.
            if((dirtyFlags & 0x28L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? @drawable/shape_black_circle : @drawable/shape_gray_circle
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView5DrawableViewGetDrawableFromResourceTextView5RDrawableShapeBlackCircleTextView5DrawableViewGetDrawableFromResourceTextView5RDrawableShapeGrayCircle = (androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (getDrawableFromResource(textView5, R.drawable.shape_black_circle)) : (getDrawableFromResource(textView5, R.drawable.shape_gray_circle));
                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? @drawable/shape_black_circle : @drawable/shape_gray_circle
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView3DrawableViewGetDrawableFromResourceTextView3RDrawableShapeBlackCircleTextView3DrawableViewGetDrawableFromResourceTextView3RDrawableShapeGrayCircle = (androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (getDrawableFromResource(textView3, R.drawable.shape_black_circle)) : (getDrawableFromResource(textView3, R.drawable.shape_gray_circle));
                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? @drawable/shape_black_circle : @drawable/shape_gray_circle
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView2DrawableViewGetDrawableFromResourceTextView2RDrawableShapeBlackCircleTextView2DrawableViewGetDrawableFromResourceTextView2RDrawableShapeGrayCircle = (androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (getDrawableFromResource(textView2, R.drawable.shape_black_circle)) : (getDrawableFromResource(textView2, R.drawable.shape_gray_circle));
             if((dirtyFlags & 0x28L) != 0) {
                 if(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) {
                         dirtyFlags |= 0x80L;
                 }
                 else {
                         dirtyFlags |= 0x40L;
                 }
             }


                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingEnabled) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxBreakingEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Mask 0x30 covers breakingTimesEnabled and full invalidation. A null value unboxes to
        // false here too, which hides the times row and unchecks its switch.
        if ((dirtyFlags & 0x30L) != 0) {



                if (breakingTimesEnabled != null) {
                    // read breakingTimesEnabled
                    androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabled = androidx.databinding.ViewDataBinding.safeUnbox(breakingTimesEnabled);
                }
            if((dirtyFlags & 0x30L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabled) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(breakingTimesEnabled) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabledViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {
            // api target 1

            this.linearNotificationSettingsBreakingTimes.setVisibility(androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabledViewVISIBLEViewGONE);
            // A one-way write from the variable to the switch; nothing in this class reads the
            // switch's state back into breakingTimesEnabled.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchNotificationSettingsBreakingTimes, androidxDatabindingViewDataBindingSafeUnboxBreakingTimesEnabled);
        }
        // The three views share one computed value: VISIBLE when mowjazEnabled is true, GONE when
        // it is false or null.
        if ((dirtyFlags & 0x24L) != 0) {
            // api target 1

            this.notificationTimesDialogRadioGroup.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMowjazEnabledViewGONEViewVISIBLE);
            this.textview7.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMowjazEnabledViewGONEViewVISIBLE);
            this.textview8.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMowjazEnabledViewGONEViewVISIBLE);
        }
        // An enabled row takes enabledTextColor and a disabled row the gray resource color, and
        // both pass through safeUnbox. So breakingEnabled true with enabledTextColor null paints
        // the four labels with color int 0.
        if ((dirtyFlags & 0x2aL) != 0) {
            // api target 1

            this.textView2.setTextColor(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView2RColorGrayColorEnabledTextColor);
            this.textView3.setTextColor(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView3RColorGrayColorEnabledTextColor);
            this.textView4.setTextColor(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView4RColorGrayColorEnabledTextColor);
            this.textView5.setTextColor(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledEnabledTextColorViewGetColorFromResourceTextView5RColorGrayColorEnabledTextColor);
        }
        // Runs only when breakingEnabled changed or on full invalidation. The frequency text
        // hidden here keeps the click listener attached below.
        if ((dirtyFlags & 0x28L) != 0) {
            // api target 17

            this.linearNotificationSettingsDnd.setVisibility(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE);
            this.mboundView17.setVisibility(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE);
            this.recyclerNotificationSettingsSourcesList.setVisibility(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.textView2, androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView2DrawableViewGetDrawableFromResourceTextView2RDrawableShapeBlackCircleTextView2DrawableViewGetDrawableFromResourceTextView2RDrawableShapeGrayCircle);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.textView3, androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView3DrawableViewGetDrawableFromResourceTextView3RDrawableShapeBlackCircleTextView3DrawableViewGetDrawableFromResourceTextView3RDrawableShapeGrayCircle);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.textView5, androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledTextView5DrawableViewGetDrawableFromResourceTextView5RDrawableShapeBlackCircleTextView5DrawableViewGetDrawableFromResourceTextView5RDrawableShapeGrayCircle);
            this.textView9.setVisibility(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE);
            this.txtNotificationSettingsBreakingFrequency.setVisibility(androidxDatabindingViewDataBindingSafeUnboxBreakingEnabledViewVISIBLEViewGONE);
        }
        // Among the writers shown, only invalidateAll and the all-ones starting value carry 0x20.
        // Listeners are therefore attached on the first pass and after each full invalidation, and
        // never on an ordinary setter change.
        if ((dirtyFlags & 0x20L) != 0) {
            // api target 1

            this.radioNotificationSettingsEvening.setOnClickListener(mCallback2);
            this.radioNotificationSettingsMorning.setOnClickListener(mCallback1);
            this.txtNotificationSettingsBreakingEndTime.setOnClickListener(mCallback4);
            this.txtNotificationSettingsBreakingFrequency.setOnClickListener(mCallback3);
            this.txtNotificationSettingsBreakingStartTime.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        // Dispatches on the ID a listener was created with. The clicked view in callbackArg_0 is
        // not used, and an ID outside 1 to 5 matches no case and does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // fragment != null

                boolean fragmentJavaLangObjectNull = false;

                // fragment
                com.elnevik.ca.view.settings.NotificationSettingsFragment fragment = mFragment;


                // Each case reads mFragment once into a local before checking it. A
                // setFragment(null) between the check and the call cannot then cause a
                // NullPointerException, and while no fragment is set, clicks are dropped silently.
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    // Evening radio button, created with ID 2.
                    fragment.onDailyMowjazEveningClick();
                }
                break;
            }
            // Morning radio button, created with ID 1; it calls onDailyMowjazMorningClick under
            // the same null rule.
            case 1: {
                // localize variables for thread safety
                // fragment != null

                boolean fragmentJavaLangObjectNull = false;

                // fragment
                com.elnevik.ca.view.settings.NotificationSettingsFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.onDailyMowjazMorningClick();
                }
                break;
            }
            // Start time text view, created with ID 5; its handler is onFromTimeClicked.
            case 5: {
                // localize variables for thread safety
                // fragment != null

                boolean fragmentJavaLangObjectNull = false;

                // fragment
                com.elnevik.ca.view.settings.NotificationSettingsFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.onFromTimeClicked();
                }
                break;
            }
            // End time text view, created with ID 4; its handler is onToTimeClicked.
            case 4: {
                // localize variables for thread safety
                // fragment != null

                boolean fragmentJavaLangObjectNull = false;

                // fragment
                com.elnevik.ca.view.settings.NotificationSettingsFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.onToTimeClicked();
                }
                break;
            }
            // Breaking frequency text view, created with ID 3. It is hidden when breakingEnabled
            // is false, but its listener stays attached, so it still calls
            // onBreakingFrequencyClick if clicked while visible.
            case 3: {
                // localize variables for thread safety
                // fragment != null

                boolean fragmentJavaLangObjectNull = false;

                // fragment
                com.elnevik.ca.view.settings.NotificationSettingsFragment fragment = mFragment;


                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.onBreakingFrequencyClick();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): enabledTextColor
        flag 2 (0x4L): mowjazEnabled
        flag 3 (0x8L): breakingEnabled
        flag 4 (0x10L): breakingTimesEnabled
        flag 5 (0x20L): null
    flag mapping end*/
}
