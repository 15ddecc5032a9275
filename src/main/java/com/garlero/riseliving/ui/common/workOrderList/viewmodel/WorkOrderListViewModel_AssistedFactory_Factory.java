/*
 * Dagger factory that produces WorkOrderListViewModel_AssistedFactory objects from one
 * IWorkOrderListRepository provider. It passes the provider on unresolved, so the repository is
 * fetched only when a ViewModel is created. The static create returns a new one of these
 * factories. newInstance builds the assisted factory, and get calls it with the stored provider.
 */
package com.garlero.riseliving.ui.common.workOrderList.viewmodel;

import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderListRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderListViewModel_AssistedFactory_Factory implements Factory<WorkOrderListViewModel_AssistedFactory> {
  private final Provider<IWorkOrderListRepository> repoProvider;

  public WorkOrderListViewModel_AssistedFactory_Factory(
      Provider<IWorkOrderListRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  /**
   * Returns a new assisted factory per call, because no instance is kept.
   */
  @Override
  public WorkOrderListViewModel_AssistedFactory get() {
    return newInstance(repoProvider);
  }

  public static WorkOrderListViewModel_AssistedFactory_Factory create(
      Provider<IWorkOrderListRepository> repoProvider) {
    return new WorkOrderListViewModel_AssistedFactory_Factory(repoProvider);
  }

  public static WorkOrderListViewModel_AssistedFactory newInstance(
      Provider<IWorkOrderListRepository> repoProvider) {
    return new WorkOrderListViewModel_AssistedFactory(repoProvider);
  }
}
