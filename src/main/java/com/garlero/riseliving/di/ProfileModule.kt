package com.garlero.riseliving.di

import android.content.Context
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordRepositoryImpl
import com.garlero.riseliving.ui.common.changePassword.IChangePasswordRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * Bindings of the profile screens' repositories: the password change (ChangePasswordViewModel)
 * and the plain Context its repository takes (the application context).
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ProfileModule {

    @Binds
    abstract fun bindChangePasswordRepository(repository: ChangePasswordRepositoryImpl): IChangePasswordRepository

    companion object {
        @Provides
        fun provideContext(@ApplicationContext context: Context): Context = context
    }
}
