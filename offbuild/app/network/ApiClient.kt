package app.network

import com.wellero.android.api.ApiInterface
import retrofit2.Retrofit

class ApiClient {
  @JvmField
  var retrofit: Retrofit? = null

  val api: ApiInterface
    get() {
      // Throws NullPointerException if retrofit is unset. Each read creates a new service.
      val service = retrofit!!.create(ApiInterface::class.java)
      return service
    }

  val client: pd.y_2
    get() {
      // Each read builds a new client, with the header interceptor added before the logging one.
      val builder = pd.x_2()
      val interceptor = NetworkInterceptor(this)
      builder.c.add(interceptor)
      val logging = de.c_2()
      val level = de.a_2.NONE
      logging.b = level
      builder.c.add(logging)
      return pd.y_2(builder)
    }
}
