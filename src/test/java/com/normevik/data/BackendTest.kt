package com.normevik.data

import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.local.DeviceLocalDataSource
import com.normevik.viewmodels.LoginActivityViewModel
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app (and its Koin graph) against the backend stand-in; each test starts from an empty store. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    companion object {
        const val DEVICE = "TESTDEVICE1"
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            server = BackendServer.start(0)
            System.setProperty("normevik.backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = server.stop()
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()
    val prefs: PreferenceService get() = get()

    inline fun <reified T : Any> get(): T = KoinContextHandler.get().get()

    @Before
    fun device() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE)
        // the device cache lives as long as the process; each test is a fresh start
        DeviceLocalDataSource::class.java.getDeclaredField("list").apply { isAccessible = true }.set(null, mutableListOf<Any>())
    }

    fun logIn(user: String = "ana@example.com", password: String = "secret1"): Boolean {
        val vm = get<LoginActivityViewModel>()
        vm.doLogin(user, password)
        return vm.stateLogin.await()
    }

    /** A request straight to the stand-in, as another client of the same account would make. */
    fun backend(path: String, token: String? = null, form: FormBody? = null): okhttp3.Response =
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/RTEFacade/" + path)
            .apply { token?.let { header("Cookie", "identity=$it") }; form?.let { post(it) } }.build()).execute()

    @After
    fun stop() = stopKoin()

    /** Runs the main looper until the value passes [until]. */
    fun <T> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { if (until(it)) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value before the timeout, last: $value")
    }

    /** Runs the main looper (and its clock) until [probe] gives a value other than null or false. */
    fun <T : Any> until(probe: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            runCatching(probe).getOrNull()?.let { if (it != false) return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(10)
        }
    }
}
