/*
 * Adds AmenityDetailsViewModel_AssistedFactory to the singleton component's string-keyed map of
 * ViewModel factories, under the ViewModel's fully qualified class name.
 */
package com.garlero.riseliving.ui.common.reservation.amenity;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(SingletonComponent.class)
public interface AmenityDetailsViewModel_HiltModule {
  /**
   * The key must be unique in the map and must match the class name used for lookup. If the
   * ViewModel is moved or renamed without updating the key, its entry stays under the old name.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.reservation.amenity.AmenityDetailsViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(AmenityDetailsViewModel_AssistedFactory factory);
}
