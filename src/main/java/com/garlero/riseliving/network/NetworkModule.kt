/*
 * Builds one singleton HTTP stack: the OkHttp client and Retrofit both read the base-URL setting
 * once when created, and BaseUrlInterceptor later moves calls to whatever server the setting names
 * then.
 */
package com.garlero.riseliving.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the HTTP stack of the app's server: Gson, the OkHttp client with the session and
 * base-URL interceptors, Retrofit on DataManager.getBaseUrl(), and the two API interfaces.
 */
@Module
@DisableInstallInCheck
object NetworkModule {

    /**
     * Used for the connect, read and write timeouts alike.
     */
    private const val TIMEOUT_SECONDS = 60L

    @Provides
    @Singleton
    @JvmStatic
    fun provideGson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    @JvmStatic
    fun provideOkHttpClient(dataManager: DataManager): OkHttpClient {
        // This must match the base URL Retrofit is built on, or BaseUrlInterceptor never
        // recognises Retrofit's requests; toHttpUrl throws on an invalid stored URL.
        val builtBaseUrl = dataManager.getBaseUrl().toHttpUrl()
        // Interceptors run in the order added, so AuthInterceptor sees the already redirected
        // request.
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(BaseUrlInterceptor(dataManager, builtBaseUrl))
            .addInterceptor(AuthInterceptor(dataManager))
            .build()
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson, dataManager: DataManager): Retrofit {
        // Retrofit throws unless the base URL ends in "/"; callbacks arrive on the main looper.
        return Retrofit.Builder()
            .baseUrl(dataManager.getBaseUrl())
            .client(okHttpClient)
            .callbackExecutor(MainThreadExecutor())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Both API interfaces share this one client, so they share its session headers and cookies.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideServerAPI(retrofit: Retrofit): ServerAPI = retrofit.create(ServerAPI::class.java)

    @Provides
    @Singleton
    @JvmStatic
    fun provideServerResidentAPI(retrofit: Retrofit): ServerResidentAPI = retrofit.create(ServerResidentAPI::class.java)
}
