package lt.tallatix.klientas;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null) {
            // Scalars first, so Call<String> gets the raw body and the POJOs go to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit does by itself on a device: the screens touch their views.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            new Handler(Looper.getMainLooper()).post(r);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
