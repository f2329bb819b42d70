/*
 * Binds the fragment_notification_settings layout to typed view fields and to five observable
 * variables for a NotificationSettingsFragment screen. The static inflate and bind factories get
 * an instance through ViewDataBinding, which returns the binding registered for that layout id.
 * The constructor stores each view once in a final field. The three Boolean flags, the Integer and
 * the fragment sit in protected @Bindable fields that the getters here read. Their setters are
 * abstract, so only the concrete binding class decides how a new value reaches the views.
 */
package com.elnevik.ca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnevik.ca.R;
import com.elnevik.ca.view.settings.NotificationSettingsFragment;

/**
 * Callers outside a subclass cannot use the protected constructor and get instances from the
 * static factories below.
 */
public abstract class FragmentNotificationSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearNotificationSettingsBreaking;

  @NonNull
  public final LinearLayout linearNotificationSettingsBreakingTimes;

  @NonNull
  public final LinearLayout linearNotificationSettingsDailyMowjaz;

  @NonNull
  public final LinearLayout linearNotificationSettingsDnd;

  @NonNull
  public final NestedScrollView nested;

  @NonNull
  public final RadioGroup notificationTimesDialogRadioGroup;

  @NonNull
  public final RadioButton radioNotificationSettingsEvening;

  @NonNull
  public final RadioButton radioNotificationSettingsMorning;

  @NonNull
  public final RecyclerView recyclerNotificationSettingsSourcesList;

  @NonNull
  public final SwitchCompat switchNotificationSettingsBreakingNotification;

  @NonNull
  public final SwitchCompat switchNotificationSettingsBreakingTimes;

  @NonNull
  public final SwitchCompat switchNotificationSettingsDailyMowjaz;

  @NonNull
  public final SwitchCompat switchNotificationSettingsTrendingNotification;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView textview6;

  @NonNull
  public final TextView textview7;

  @NonNull
  public final TextView textview8;

  /**
   * Declared as a plain View rather than a toolbar class, so only View methods are available
   * without a cast.
   */
  @NonNull
  public final View toolbarNotificationSettings;

  @NonNull
  public final RelativeLayout trendyNews;

  @NonNull
  public final TextView txtNotificationSettingsBreakingEndTime;

  @NonNull
  public final TextView txtNotificationSettingsBreakingFrequency;

  @NonNull
  public final TextView txtNotificationSettingsBreakingStartTime;

  @Bindable
  protected Boolean mMowjazEnabled;

  /**
   * Unlike the three flags this variable is an Integer, and a null here is distinct from zero.
   */
  @Bindable
  protected Integer mEnabledTextColor;

  @Bindable
  protected Boolean mBreakingEnabled;

  @Bindable
  protected Boolean mBreakingTimesEnabled;

  /**
   * Null until setFragment is called.
   */
  @Bindable
  protected NotificationSettingsFragment mFragment;

  /**
   * Takes the component, root view and local field count for ViewDataBinding, followed by every
   * view in the same order as the fields.
   */
  protected FragmentNotificationSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearNotificationSettingsBreaking,
      LinearLayout linearNotificationSettingsBreakingTimes,
      LinearLayout linearNotificationSettingsDailyMowjaz,
      LinearLayout linearNotificationSettingsDnd, NestedScrollView nested,
      RadioGroup notificationTimesDialogRadioGroup, RadioButton radioNotificationSettingsEvening,
      RadioButton radioNotificationSettingsMorning,
      RecyclerView recyclerNotificationSettingsSourcesList,
      SwitchCompat switchNotificationSettingsBreakingNotification,
      SwitchCompat switchNotificationSettingsBreakingTimes,
      SwitchCompat switchNotificationSettingsDailyMowjaz,
      SwitchCompat switchNotificationSettingsTrendingNotification, TextView textView1,
      TextView textView2, TextView textView3, TextView textView4, TextView textView5,
      TextView textView9, TextView textview6, TextView textview7, TextView textview8,
      View toolbarNotificationSettings, RelativeLayout trendyNews,
      TextView txtNotificationSettingsBreakingEndTime,
      TextView txtNotificationSettingsBreakingFrequency,
      TextView txtNotificationSettingsBreakingStartTime) {
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no null checks: the @NonNull promise on each field holds only if the
    // caller passes every view.
    this.linearNotificationSettingsBreaking = linearNotificationSettingsBreaking;
    this.linearNotificationSettingsBreakingTimes = linearNotificationSettingsBreakingTimes;
    this.linearNotificationSettingsDailyMowjaz = linearNotificationSettingsDailyMowjaz;
    this.linearNotificationSettingsDnd = linearNotificationSettingsDnd;
    this.nested = nested;
    this.notificationTimesDialogRadioGroup = notificationTimesDialogRadioGroup;
    this.radioNotificationSettingsEvening = radioNotificationSettingsEvening;
    this.radioNotificationSettingsMorning = radioNotificationSettingsMorning;
    this.recyclerNotificationSettingsSourcesList = recyclerNotificationSettingsSourcesList;
    this.switchNotificationSettingsBreakingNotification = switchNotificationSettingsBreakingNotification;
    this.switchNotificationSettingsBreakingTimes = switchNotificationSettingsBreakingTimes;
    this.switchNotificationSettingsDailyMowjaz = switchNotificationSettingsDailyMowjaz;
    this.switchNotificationSettingsTrendingNotification = switchNotificationSettingsTrendingNotification;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView9 = textView9;
    this.textview6 = textview6;
    this.textview7 = textview7;
    this.textview8 = textview8;
    this.toolbarNotificationSettings = toolbarNotificationSettings;
    this.trendyNews = trendyNews;
    this.txtNotificationSettingsBreakingEndTime = txtNotificationSettingsBreakingEndTime;
    this.txtNotificationSettingsBreakingFrequency = txtNotificationSettingsBreakingFrequency;
    this.txtNotificationSettingsBreakingStartTime = txtNotificationSettingsBreakingStartTime;
  }

  /**
   * This setter has no body here, so a call always runs the concrete class's version.
   * getMowjazEnabled below returns the protected field as it stands, which is null if nothing has
   * set it.
   */
  public abstract void setMowjazEnabled(@Nullable Boolean mowjazEnabled);

  @Nullable
  public Boolean getMowjazEnabled() {
    return mMowjazEnabled;
  }

  public abstract void setEnabledTextColor(@Nullable Integer enabledTextColor);

  @Nullable
  public Integer getEnabledTextColor() {
    return mEnabledTextColor;
  }

  /**
   * Like the other setters, it accepts null under its annotation.
   */
  public abstract void setBreakingEnabled(@Nullable Boolean breakingEnabled);

  @Nullable
  public Boolean getBreakingEnabled() {
    return mBreakingEnabled;
  }

  public abstract void setBreakingTimesEnabled(@Nullable Boolean breakingTimesEnabled);

  @Nullable
  public Boolean getBreakingTimesEnabled() {
    return mBreakingTimesEnabled;
  }

  public abstract void setFragment(@Nullable NotificationSettingsFragment fragment);

  @Nullable
  public NotificationSettingsFragment getFragment() {
    return mFragment;
  }

  /**
   * Delegates to the four-argument form with DataBindingUtil's default component. With
   * attachToRoot true the view is added to root; with false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_notification_settings through ViewDataBinding, which returns the
    // binding for that layout cast to this type.
    return ViewDataBinding.<FragmentNotificationSettingsBinding>inflateInternal(inflater, R.layout.fragment_notification_settings, root, attachToRoot, component);
  }

  /**
   * Inflates the layout with no parent, through the two-argument overload and the default
   * component.
   */
  @NonNull
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as root and false for attachToRoot, so the result is never attached to a parent
    // here.
    return ViewDataBinding.<FragmentNotificationSettingsBinding>inflateInternal(inflater, R.layout.fragment_notification_settings, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentNotificationSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding by the fragment_notification_settings layout id,
    // and the cast assumes the view came from that layout.
    return (FragmentNotificationSettingsBinding)bind(component, view, R.layout.fragment_notification_settings);
  }
}
