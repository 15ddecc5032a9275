package com.garlero.riseliving.ui.common.workOrderList.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface WorkOrderViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(WorkOrderViewModel_AssistedFactory factory);
}
