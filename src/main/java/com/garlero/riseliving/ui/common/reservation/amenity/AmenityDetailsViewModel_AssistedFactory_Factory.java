/*
 * Dagger factory that produces AmenityDetailsViewModel_AssistedFactory objects from an Application
 * provider and an IResidentReservationListRepository provider. It passes the providers on
 * unresolved, so the repository is not obtained until a ViewModel is created. The static create
 * returns a new one of these factories. newInstance builds the assisted factory itself, and get
 * calls newInstance with the stored providers.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import android.app.Application;

import com.garlero.riseliving.ui.resident.reservations.booked.IResidentReservationListRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmenityDetailsViewModel_AssistedFactory_Factory implements Factory<AmenityDetailsViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<IResidentReservationListRepository> repoProvider;

  public AmenityDetailsViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<IResidentReservationListRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  /**
   * A fresh assisted factory comes back on each call, because nothing in this class caches one.
   */
  @Override
  public AmenityDetailsViewModel_AssistedFactory get() {
    return newInstance(contextProvider, repoProvider);
  }

  public static AmenityDetailsViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider,
      Provider<IResidentReservationListRepository> repoProvider) {
    return new AmenityDetailsViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  public static AmenityDetailsViewModel_AssistedFactory newInstance(
      Provider<Application> contextProvider,
      Provider<IResidentReservationListRepository> repoProvider) {
    return new AmenityDetailsViewModel_AssistedFactory(contextProvider, repoProvider);
  }
}
