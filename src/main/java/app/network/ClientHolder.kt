package app.network

import com.wellero.android.api.ApiInterface
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// One holder for the whole app (callers: ClientHolder.instance.api() / httpClient()).
class ClientHolder {
  companion object {
    @JvmStatic
    val instance: ClientHolder by lazy { ClientHolder() }

    // The backend address is a setting (system property wellero.base_url), so a run or a test can
    // point it at the stand-in server (stubs/server).
    @JvmStatic
    val baseUrl: String
      get() = setting("base_url", "https://www.service.example/api/")

    // Other service addresses (status and update JSON, pages...): system property wellero.<name>.
    @JvmStatic
    fun setting(name: String, default: String): String = System.getProperty("wellero.$name", default)
  }

  private val okHttpClient: OkHttpClient by lazy { client }

  @JvmField
  var retrofit: Retrofit? = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(okHttpClient)
    .addConverterFactory(GsonConverterFactory.create())
    .build()

  private val service: ApiInterface by lazy { api }

  fun api(): ApiInterface = service

  fun httpClient(): OkHttpClient = okHttpClient

  val api: ApiInterface
    get() {
      // Each read creates a new service; api() keeps the first one.
      val service = retrofit!!.create(ApiInterface::class.java)
      return service
    }

  val client: OkHttpClient
    get() {
      // Each read builds a new client, with the header interceptor added; httpClient() keeps the
      // first one. (The logging interceptor at level NONE that followed it needs okhttp's
      // logging-interceptor artifact; it logged nothing.)
      val builder = OkHttpClient.Builder()
      val interceptor = NetworkInterceptor(this)
      builder.addInterceptor(interceptor)
      return builder.build()
    }
}
