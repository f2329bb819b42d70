/*
 * Dagger factory for PerformanceChecker. Each call to get() asks the provider for an
 * ActivityManager and builds a new PerformanceChecker, so no instance is cached at this level.
 */
package com.elnevik.ca.common;

import android.app.ActivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PerformanceChecker_Factory implements Factory<PerformanceChecker> {
  private final Provider<ActivityManager> activityManagerProvider;

  public PerformanceChecker_Factory(Provider<ActivityManager> activityManagerProvider) {
    this.activityManagerProvider = activityManagerProvider;
  }

  @Override
  public PerformanceChecker get() {
    // A new checker on every call; any scoping has to come from whatever wraps this factory.
    return new PerformanceChecker(activityManagerProvider.get());
  }

  /**
   * Static entry point that Dagger components use to obtain the factory for a given provider.
   */
  public static Factory<PerformanceChecker> create(
      Provider<ActivityManager> activityManagerProvider) {
    return new PerformanceChecker_Factory(activityManagerProvider);
  }
}
