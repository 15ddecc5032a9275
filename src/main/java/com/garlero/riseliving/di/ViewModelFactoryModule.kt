/*
 * Routes view-model creation through Hilt. ViewModelFactoryModule supplies the repositories.
 * ViewModelFactoriesEntryPoint exposes a map of assisted factories keyed by view-model class name.
 * AssistedViewModelFactory looks each requested class up in that map. On a hit, it builds the view
 * model through that factory with a SavedStateHandle taken from the creation extras; on a miss, it
 * hands the request to the delegate. The map is read from the application's singleton component
 * once, when the factory is built.
 */
package com.garlero.riseliving.di

import android.content.Context
import androidx.hilt.lifecycle.ViewModelAssistedFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.garlero.riseliving.ui.common.reservation.amenity.AmenitiesListRepositoryImpl
import com.garlero.riseliving.ui.common.reservation.amenity.IAmenitiesListRepository
import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderListRepository
import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderRepository
import com.garlero.riseliving.ui.common.workOrderList.repository.WorkOrderListRepositoryImpl
import com.garlero.riseliving.ui.common.workOrderList.repository.WorkOrderRepositoryImpl
import com.garlero.riseliving.ui.resident.reservations.booked.IResidentReservationListRepository
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider

/** The repositories that the view-model factories (the *_AssistedFactory classes) are handed. */
@Module
@InstallIn(SingletonComponent::class)
object ViewModelFactoryModule {

    /**
     * None of these providers has a scope annotation, so each injection gets a newly built
     * repository.
     */
    @Provides
    fun provideAmenitiesListRepository(): IAmenitiesListRepository = AmenitiesListRepositoryImpl()

    @Provides
    fun provideResidentReservationListRepository(): IResidentReservationListRepository = ResidentReservationListRepositoryImpl()

    @Provides
    fun provideWorkOrderListRepository(): IWorkOrderListRepository = WorkOrderListRepositoryImpl()

    @Provides
    fun provideWorkOrderRepository(): IWorkOrderRepository = WorkOrderRepositoryImpl()
}

/** The view-model factories that the *_HiltModule classes bind, by view-model class name. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ViewModelFactoriesEntryPoint {
    /**
     * The keys must match Class.name, since create looks factories up by the requested class's
     * name.
     */
    fun viewModelFactories(): Map<String, Provider<ViewModelAssistedFactory<out ViewModel>>>
}

/**
 * The default view-model factory of the app's activities and fragments (BaseActivity, BaseFragment): a view
 * model with a factory in [ViewModelFactoriesEntryPoint] is made by it, any other by [delegate].
 */
class AssistedViewModelFactory(context: Context, private val delegate: ViewModelProvider.Factory) : ViewModelProvider.Factory {

    /**
     * fromApplication reaches the application through the given context, so an activity or
     * fragment context works here.
     */
    private val factories = EntryPointAccessors.fromApplication(context, ViewModelFactoriesEntryPoint::class.java).viewModelFactories()

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // A class with no entry in the map, such as a view model without an assisted factory, goes
        // to the delegate with the same extras.
        val factory = factories[modelClass.name] ?: return delegate.create(modelClass, extras)
        // The cast holds only if the factory stored under a class's name creates an instance of
        // that class.
        @Suppress("UNCHECKED_CAST")
        return factory.get().create(extras.createSavedStateHandle()) as T
    }
}
