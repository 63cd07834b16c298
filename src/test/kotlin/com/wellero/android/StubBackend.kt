package com.wellero.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.network.ClientHolder
import app.util.AppUtils
import com.wellero.android.main.MainActivity
import com.wellero.android.model.LoginRequest
import com.wellero.android.model.SendMessageRequest
import io.sentry.hints.ApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Library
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
        val repository = ApiRepository(3)
        repository.sendMessage(SendMessageRequest("86", phone)).getOrThrow()
        val code = server.log.last { it.contains(phone) && it.contains("login code") }.substringAfterLast(' ')
        val user = repository.phoneLogin(LoginRequest("86", phone, code)).getOrThrow()
        AppUtils.saveUser(user)
        user
    }

    /**
     * A signed-in user whose profile form is done (a new user in China gets the questionnaire),
     * with a project of the stand-in's data unless `project` is false.
     */
    fun signInDone(phone: String, project: Boolean = true) = signIn(phone).also {
        server.users[it.userId]!!.profile_form_completed = true
        if (project) Library.firstProject(server, it.userId)
    }

    /**
     * Runs the main looper while the network threads answer: 1.5 s, or until done() holds (at
     * most 5 s).
     */
    fun settle(done: (() -> Boolean)? = null) {
        for (i in 0 until (if (done == null) 30 else 100)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done?.invoke() == true) return
            Thread.sleep(50)
        }
    }

    /**
     * Ends each test (as a rule) once the app's requests are answered and their results handed to
     * the main thread: the tests of a run share one main thread, and an answer that came after a
     * test's end would reach the next test's start.
     */
    val quiet = object : ExternalResource() {
        override fun after() {
            val calls = ClientHolder.instance.httpClient().dispatcher
            var quietFor = 0
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                quietFor = if (calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle) quietFor + 1 else 0
                if (quietFor == 5) return
                Thread.sleep(50)
            }
        }
    }

    /** The program's start: MainActivity launched, its start-up requests answered. */
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /** Opens the screen that `from` started last, as Android would. */
    fun <T : Activity> open(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        require(intent.component?.className == type.name) { "started: $intent" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Hands the result the finished `child` set back to `from`, which started it. */
    fun returnResult(from: Activity, child: Activity) {
        shadowOf(from).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }
}
