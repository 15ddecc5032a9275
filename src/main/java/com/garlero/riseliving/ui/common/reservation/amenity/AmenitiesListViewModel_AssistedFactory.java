/*
 * Builds AmenitiesListViewModel instances for the ViewModel lookup. The injector supplies an
 * Application provider and an IAmenitiesListRepository provider, and neither is resolved until
 * create runs.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AmenitiesListViewModel_AssistedFactory implements ViewModelAssistedFactory<AmenitiesListViewModel> {
  private final Provider<Application> context;

  private final Provider<IAmenitiesListRepository> repo;

  @Inject
  AmenitiesListViewModel_AssistedFactory(Provider<Application> context,
      Provider<IAmenitiesListRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  /**
   * Each call resolves both providers again, context first and then repository. Whether ViewModels
   * share a repository instance therefore depends on its binding, not on this class.
   */
  @Override
  public AmenitiesListViewModel create(SavedStateHandle handle) {
    return new AmenitiesListViewModel(context.get(), repo.get());
  }
}
