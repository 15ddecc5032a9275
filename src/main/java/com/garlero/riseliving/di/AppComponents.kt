package com.garlero.riseliving.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Hilt entry point behind App.appComponent (members in [AppComponentApi]). */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppComponent : AppComponentApi

/** Hilt entry point behind App.appResidentComponent (members in [AppResidentComponentApi]). */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppResidentComponent : AppResidentComponentApi
