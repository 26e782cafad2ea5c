/*
 * Turns a ContentResolver into a String. get() first resolves the ContentResolver provider and
 * then passes the result to the module's provideName, so the String depends on whatever that
 * provider supplies at that moment.
 */
package app.di;

import android.content.ContentResolver;

import app.norvator.tv.norvator.ExApplicationModule;

import javax.inject.Provider;

public final class ContentResolverNameFactory implements Provider {

    private final ExApplicationModule module;
    private final Provider<ContentResolver> contentResolverProvider;

    public ContentResolverNameFactory(
            ExApplicationModule module,
            Provider<ContentResolver> contentResolverProvider) {
        this.module = module;
        this.contentResolverProvider = contentResolverProvider;
    }

    public static ContentResolverNameFactory create(
            ExApplicationModule module,
            Provider<ContentResolver> contentResolverProvider) {
        return new ContentResolverNameFactory(module, contentResolverProvider);
    }

    /**
     * The module's value is returned unchecked, so a null name reaches the caller as null rather
     * than failing here.
     */
    public static String provideName(ExApplicationModule instance, ContentResolver contentResolver) {
        return instance.provideName(contentResolver);
    }

    @Override
    public String get() {
        return provideName(module, contentResolverProvider.get());
    }
}
