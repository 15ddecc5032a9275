/*
 * Builds ReservationSharedViewModel instances from an Application provider and an
 * IAmenitiesListRepository provider, the same pair of types that AmenitiesListViewModel's factory
 * takes. Both are resolved only inside create.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ReservationSharedViewModel_AssistedFactory implements ViewModelAssistedFactory<ReservationSharedViewModel> {
  private final Provider<Application> context;

  private final Provider<IAmenitiesListRepository> repo;

  @Inject
  ReservationSharedViewModel_AssistedFactory(Provider<Application> context,
      Provider<IAmenitiesListRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  /**
   * Every call asks both providers again, context and then repository. Whether ViewModels share a
   * repository follows its binding, not this class.
   */
  @Override
  public ReservationSharedViewModel create(SavedStateHandle handle) {
    return new ReservationSharedViewModel(context.get(), repo.get());
  }
}
