/*
 * Builds WorkOrderViewModel instances from a single IWorkOrderRepository provider. The provider is
 * kept unresolved until create runs.
 */
package com.garlero.riseliving.ui.common.workOrderList.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class WorkOrderViewModel_AssistedFactory implements ViewModelAssistedFactory<WorkOrderViewModel> {
  private final Provider<IWorkOrderRepository> repo;

  @Inject
  WorkOrderViewModel_AssistedFactory(Provider<IWorkOrderRepository> repo) {
    this.repo = repo;
  }

  /**
   * The repository provider is asked again on each call, so each ViewModel receives whatever the
   * binding yields at that moment.
   */
  @Override
  public WorkOrderViewModel create(SavedStateHandle handle) {
    return new WorkOrderViewModel(repo.get());
  }
}
