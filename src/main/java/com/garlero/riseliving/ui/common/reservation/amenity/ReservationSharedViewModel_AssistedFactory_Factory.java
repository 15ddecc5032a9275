/*
 * Dagger factory that produces ReservationSharedViewModel_AssistedFactory objects from an
 * Application provider and an IAmenitiesListRepository provider. The providers are passed on as
 * they are, so neither value is fetched until a ViewModel is created. The static create returns a
 * new one of these factories. newInstance builds the assisted factory, and get calls newInstance
 * with the stored providers.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReservationSharedViewModel_AssistedFactory_Factory implements Factory<ReservationSharedViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<IAmenitiesListRepository> repoProvider;

  public ReservationSharedViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<IAmenitiesListRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  /**
   * Builds a new assisted factory on each call, because none is cached here.
   */
  @Override
  public ReservationSharedViewModel_AssistedFactory get() {
    return newInstance(contextProvider, repoProvider);
  }

  public static ReservationSharedViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<IAmenitiesListRepository> repoProvider) {
    return new ReservationSharedViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  public static ReservationSharedViewModel_AssistedFactory newInstance(
      Provider<Application> contextProvider, Provider<IAmenitiesListRepository> repoProvider) {
    return new ReservationSharedViewModel_AssistedFactory(contextProvider, repoProvider);
  }
}
