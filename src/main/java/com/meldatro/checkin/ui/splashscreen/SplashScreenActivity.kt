/*
 * Shows a full-screen splash while the app configuration is fetched through CheckInManager, then
 * opens the login screen. On success the splash image is loaded and a delayed message on a local
 * Handler starts LoginActivity two seconds later. On failure a toast is shown and the activity
 * finishes instead.
 */
package com.meldatro.checkin.ui.splashscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import com.android.volley.VolleyError
import com.meldatro.checkin.R
import com.meldatro.checkin.manager.CheckInManager
import com.meldatro.checkin.manager.io.Callback
import com.meldatro.checkin.manager.io.dto.ConfigResponseDto
import com.meldatro.checkin.ui.login.LoginActivity
import com.meldatro.checkin.utils.CustomNetworkImageView
import com.meldatro.checkin.utils.ImageCacheManager

class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features can only be requested before setContentView adds content, so these calls
        // must stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_splashscreen)

        // The Handler callback drops full-screen mode before leaving; returning false also passes
        // the message on to the Handler's own handleMessage.
        val handler = Handler(Handler.Callback { msg ->
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val intent = Intent(this@SplashScreenActivity, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the current task, so the splash is not
            // left behind and Back from login does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            false
        })

        CheckInManager.getInstance().fetchAppConfiguration(this, object : Callback<ConfigResponseDto> {
            override fun success(configResponseDto: ConfigResponseDto) {

                Log.d(TAG, configResponseDto.status)

                loadSplashScreen()
                // The message carries what = 0, which the callback ignores; the 2000 ms delay
                // keeps the image on screen for two seconds after the config arrives.
                handler.sendEmptyMessageDelayed(0, 2000)

            }

            override fun error(volleyError: VolleyError) {
                Log.d(TAG, "" + volleyError)
                // On failure nothing is posted; the user is told and the splash screen closes, so
                // opening the app again fetches the config again.
                handler.removeCallbacksAndMessages(null)
                Toast.makeText(applicationContext, "Could not load the event, try again later", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }

    private fun loadSplashScreen() {
        // The !! throws at once if the layout has no splashImage view.
        val splashImage = findViewById<CustomNetworkImageView>(R.id.splashImage)!!
        val imageUrl: String
        // Each level is checked before it is read, so a missing or empty configured URL falls back
        // to the bundled string resource.
        if (
                CheckInManager.getInstance().mConfigResponseDto != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig.config != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig.config.splashScreen != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig.config.splashScreen.imageUrl != null &&
                !TextUtils.isEmpty(CheckInManager.getInstance().mConfigResponseDto.appConfig.config.splashScreen.imageUrl)) {
            imageUrl = CheckInManager.getInstance().mConfigResponseDto.appConfig.config.splashScreen.imageUrl
        } else {
            imageUrl = resources.getString(R.string.splash_screen_url)
        }
        // Loading goes through the ImageLoader from ImageCacheManager, so the image can be served
        // from its cache.
        splashImage.setImageUrl(imageUrl, ImageCacheManager.getInstance(applicationContext).getImageLoader())
    }

    companion object {

        val TAG: String = SplashScreenActivity::class.java.simpleName
    }
}
