package com.wellero.android

import app.util.AppUtils
import com.wellero.android.model.LoginRequest
import com.wellero.android.model.SendMessageRequest
import io.sentry.hints.i_2
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/**
 * The backend stand-in (stubs/server) for tests: started once (Robolectric keeps one sandbox, so
 * one server, for the tests of a run), with the app's service addresses pointed at it before
 * ClientHolder is first used. Call start() from a @BeforeClass, which runs before the
 * application is made.
 */
object StubBackend {
    val server: StubServer by lazy {
        StubServer.start(0, null).also {
            System.setProperty("wellero.base_url", it.baseUrl())
            System.setProperty("wellero.status_url", it.baseUrl() + "services/unob.json")
            System.setProperty("wellero.update_url", it.baseUrl() + "android/version.json")
        }
    }

    fun start(): StubServer = server

    /** Signs a phone user in through the app's repository and stores it as the app does. */
    fun signIn(phone: String): com.wellero.android.model.User = runBlocking {
        val repository = i_2(3)
        repository.sendMessage(SendMessageRequest("86", phone)).getOrThrow()
        val code = server.log.last { it.contains(phone) && it.contains("login code") }.substringAfterLast(' ')
        val user = repository.phoneLogin(LoginRequest("86", phone, code)).getOrThrow()
        AppUtils.saveUser(user)
        user
    }
}
