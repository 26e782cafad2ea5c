// Stand-in for Niddler's OkHttp interceptor (NiddlerOkHttpInterceptor), which no registry serves
// here. With no inspection server it hands every request on unchanged.
package y6;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class a_2 implements Interceptor {
    private final x6.a_2 niddler;
    private final String name;

    public a_2(x6.a_2 niddler, String name) {
        this.niddler = niddler;
        this.name = name;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
