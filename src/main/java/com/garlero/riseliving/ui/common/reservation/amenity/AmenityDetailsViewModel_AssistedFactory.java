/*
 * Builds AmenityDetailsViewModel instances from an Application provider and an
 * IResidentReservationListRepository provider, the second taken from the resident reservations
 * package. Neither provider is resolved until create runs.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.reservations.booked.IResidentReservationListRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AmenityDetailsViewModel_AssistedFactory implements ViewModelAssistedFactory<AmenityDetailsViewModel> {
  private final Provider<Application> context;

  private final Provider<IResidentReservationListRepository> repo;

  @Inject
  AmenityDetailsViewModel_AssistedFactory(Provider<Application> context,
      Provider<IResidentReservationListRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  /**
   * Each call resolves both providers again, context before repository, so each ViewModel gets
   * whatever the bindings yield at that moment.
   */
  @Override
  public AmenityDetailsViewModel create(SavedStateHandle handle) {
    return new AmenityDetailsViewModel(context.get(), repo.get());
  }
}
