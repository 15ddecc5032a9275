/*
 * Binds WorkOrderDetailRepositoryImpl as IWorkOrderDetailRepository in the singleton component.
 */
package com.garlero.riseliving.di

import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.common.workOrderDetails.repository.WorkOrderDetailRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Bindings of the work-order screens' repositories (PaymentReportViewModel). */
@Module
@InstallIn(SingletonComponent::class)
abstract class WorkOrderModule {

    /**
     * Hilt constructs the implementation itself and supplies it wherever
     * IWorkOrderDetailRepository is injected.
     */
    @Binds
    abstract fun bindWorkOrderDetailRepository(repository: WorkOrderDetailRepositoryImpl): IWorkOrderDetailRepository
}
