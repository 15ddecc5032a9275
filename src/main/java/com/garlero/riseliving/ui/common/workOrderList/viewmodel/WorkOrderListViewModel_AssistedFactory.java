/*
 * Builds WorkOrderListViewModel instances from a single IWorkOrderListRepository provider. Unlike
 * the reservation factories, it takes no Application.
 */
package com.garlero.riseliving.ui.common.workOrderList.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderListRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class WorkOrderListViewModel_AssistedFactory implements ViewModelAssistedFactory<WorkOrderListViewModel> {
  private final Provider<IWorkOrderListRepository> repo;

  @Inject
  WorkOrderListViewModel_AssistedFactory(Provider<IWorkOrderListRepository> repo) {
    this.repo = repo;
  }

  /**
   * The repository provider is resolved on each call, so each ViewModel gets whatever the binding
   * yields at that time.
   */
  @Override
  public WorkOrderListViewModel create(SavedStateHandle handle) {
    return new WorkOrderListViewModel(repo.get());
  }
}
