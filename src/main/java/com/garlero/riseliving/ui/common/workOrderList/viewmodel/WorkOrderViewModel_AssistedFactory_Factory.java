/*
 * Dagger factory that produces WorkOrderViewModel_AssistedFactory objects from one
 * IWorkOrderRepository provider. It passes the provider on as is, so no repository is fetched
 * until a ViewModel is built. The static create returns a new one of these factories. newInstance
 * builds the assisted factory, and get calls it with the stored provider.
 */
package com.garlero.riseliving.ui.common.workOrderList.viewmodel;

import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderViewModel_AssistedFactory_Factory implements Factory<WorkOrderViewModel_AssistedFactory> {
  private final Provider<IWorkOrderRepository> repoProvider;

  public WorkOrderViewModel_AssistedFactory_Factory(Provider<IWorkOrderRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  /**
   * Each call yields a new assisted factory, because nothing here caches one.
   */
  @Override
  public WorkOrderViewModel_AssistedFactory get() {
    return newInstance(repoProvider);
  }

  public static WorkOrderViewModel_AssistedFactory_Factory create(
      Provider<IWorkOrderRepository> repoProvider) {
    return new WorkOrderViewModel_AssistedFactory_Factory(repoProvider);
  }

  public static WorkOrderViewModel_AssistedFactory newInstance(
      Provider<IWorkOrderRepository> repoProvider) {
    return new WorkOrderViewModel_AssistedFactory(repoProvider);
  }
}
