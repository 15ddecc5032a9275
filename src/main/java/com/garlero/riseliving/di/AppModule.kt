package com.garlero.riseliving.di

import android.content.Context
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest
import com.garlero.riseliving.network.NetworkModule
import com.garlero.riseliving.ui.util.data.BaseDataManager
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.realm.Realm
import javax.inject.Singleton

/**
 * The app's singleton bindings: the stored session (DataManager over the "loginData"
 * preferences), Realm for DBHelper, the network stack of [NetworkModule], and new request objects.
 */
@Module(includes = [NetworkModule::class])
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideDataManager(@ApplicationContext context: Context): DataManager =
        DataManager(context.getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE))

    /** The default Realm of the calling thread (Realm.init runs in App.onCreate). */
    @Provides
    fun provideRealm(): Realm = Realm.getDefaultInstance()

    @Provides
    fun provideServiceDetailsRequest(): ServiceDetailsRequest = ServiceDetailsRequest()

    @Provides
    fun provideAddEditTaskRequest(): AddEditTaskRequest = AddEditTaskRequest()

    @Provides
    fun provideAddGuestRequest(): AddGuestRequest = AddGuestRequest()
}
