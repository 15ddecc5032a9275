/*
 * Dagger factory that produces AmenitiesListViewModel_AssistedFactory objects from two stored
 * providers. It passes on the providers themselves, not their values, so nothing is resolved until
 * the assisted factory's create runs. The static create returns a new one of these factories.
 * newInstance builds the assisted factory directly, and get calls it with the stored providers.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmenitiesListViewModel_AssistedFactory_Factory implements Factory<AmenitiesListViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<IAmenitiesListRepository> repoProvider;

  public AmenitiesListViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<IAmenitiesListRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  /**
   * Returns a new assisted factory on every call, because nothing here caches one.
   */
  @Override
  public AmenitiesListViewModel_AssistedFactory get() {
    return newInstance(contextProvider, repoProvider);
  }

  public static AmenitiesListViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<IAmenitiesListRepository> repoProvider) {
    return new AmenitiesListViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  public static AmenitiesListViewModel_AssistedFactory newInstance(
      Provider<Application> contextProvider, Provider<IAmenitiesListRepository> repoProvider) {
    return new AmenitiesListViewModel_AssistedFactory(contextProvider, repoProvider);
  }
}
