/*
 * Supplies the DefaultHttpDataSource.Factory from ExoPlayerModule.provideHttpDataSourceFactory
 * with no other inputs. Its output type is what CacheDataSourceFactoryProvider and
 * DownloadManagerFactory consume.
 */
package app.download.di;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpDataSourceFactoryProvider implements Provider<DefaultHttpDataSource.Factory> {
    private final ExoPlayerModule module;

    public HttpDataSourceFactoryProvider(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static HttpDataSourceFactoryProvider create(ExoPlayerModule exoPlayerModule) {
        return new HttpDataSourceFactoryProvider(exoPlayerModule);
    }

    /**
     * Throws NullPointerException if the module returns null, instead of passing the null on.
     */
    public static DefaultHttpDataSource.Factory provideHttpDataSourceFactory(ExoPlayerModule exoPlayerModule) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideHttpDataSourceFactory());
    }

    /**
     * Asks the module again on every call.
     */
    @Override
    public DefaultHttpDataSource.Factory get() {
        return provideHttpDataSourceFactory(this.module);
    }
}
