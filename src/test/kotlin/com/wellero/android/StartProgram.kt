package com.wellero.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.wellero.android.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start, with Robolectric as the Android host: Robolectric makes the App from the
 * manifest (App.onCreate), then MainActivity is launched against the backend stand-in. It prints
 * the texts the screen shows and writes a PNG of it (target/screen.png), and does no more.
 * Not a test (no *Test name): README.md gives the command. -Dwellero.signin=<phone> signs that
 * phone user in first, with the profile questionnaire done, so the library shows instead of the
 * way to login.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartProgram {
    @Test
    fun start() {
        StubBackend.start()
        System.getProperty("wellero.signin")?.let { StubBackend.signInDone(it) }

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // the start-up requests run on the network threads; their results come back on the main looper
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("== screen texts")
        printTexts(root)
        shadowOf(activity).nextStartedActivity?.let { println("== started: " + it.component?.className) }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen: " + png.absolutePath)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
