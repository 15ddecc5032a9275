package app.devices.callbacks

import app.assortments.AssortmentRepository
import app.executors.AppExecutors
import app.features.FeatureRepository
import app.notifications.NotificationRepository
import app.residency.lambda.ResidencyRepository
import app.scenes.SceneRepository
import com.garlero.riseliving.App
import com.garlero.riseliving.network.AuthInterceptor
import com.garlero.riseliving.network.BaseUrlInterceptor
import com.sollarix.core.livedata.api.LiveDataCallAdapterFactory
import com.sollarix.core.service.AssortmentService
import com.sollarix.core.service.DeviceService
import com.sollarix.core.service.FeatureService
import com.sollarix.core.service.NotificationService
import com.sollarix.core.service.ResidencyService
import com.sollarix.core.service.SceneService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The smart-home (Sollarix) side of the app: one client for the smart-home server (the app
 * server's base URL setting, DataManager.getBaseUrl(), followed whenever it changes; signed in
 * with the app's bearer token) and the repositories of residency, devices, scenes and
 * notifications built on it.
 */
class SollarixRepository(val appExecutors: AppExecutors = AppExecutors()) {

    private val retrofit: Retrofit by lazy {
        val builtBaseUrl = App.dataManager.getBaseUrl().toHttpUrl()
        val client = OkHttpClient.Builder()
            .addInterceptor(BaseUrlInterceptor(App.dataManager, builtBaseUrl))
            .addInterceptor(AuthInterceptor(App.dataManager))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(builtBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
    }

    /** The signed-in account's residency: the resident, unit and building ids of the calls below. */
    val residencyRepository: ResidencyRepository by lazy {
        ResidencyRepository(appExecutors, retrofit.create(ResidencyService::class.java))
    }

    val deviceRepository: DeviceRepository by lazy {
        DeviceRepository(appExecutors, retrofit.create(DeviceService::class.java), retrofit.create(FeatureService::class.java))
    }

    val featureRepository: FeatureRepository
        get() = deviceRepository.featureRepository

    val sceneRepository: SceneRepository by lazy {
        SceneRepository(appExecutors, retrofit.create(SceneService::class.java),
            AssortmentRepository(retrofit.create(AssortmentService::class.java)))
    }

    val notificationRepository: NotificationRepository by lazy {
        NotificationRepository(appExecutors, retrofit.create(NotificationService::class.java))
    }

    companion object {
        @Volatile
        private var instance: SollarixRepository? = null

        /** The app-wide instance (made on first use). */
        fun getInstance(): SollarixRepository =
            instance ?: synchronized(this) {
                instance ?: SollarixRepository().also { instance = it }
            }
    }
}
