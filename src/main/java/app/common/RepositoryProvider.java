/*
 * Supplies a MemberDataSource by passing a resolved MemberRepository to AppModule.bindTranslator
 * on every get(). DataAccessProvider in this package is a Provider of that same MemberRepository
 * type.
 */
package app.common;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryProvider implements Provider<MemberDataSource> {
    private final AppModule module;

    private final Provider<MemberRepository> dataAccessProvider;

    public RepositoryProvider(AppModule module, Provider<MemberRepository> dataAccessProvider) {
        this.module = module;
        this.dataAccessProvider = dataAccessProvider;
    }

    @Override
    public MemberDataSource get() {
        return provideRepository(module, dataAccessProvider.get());
    }

    public static RepositoryProvider create(AppModule module,
            Provider<MemberRepository> dataAccessProvider) {
        return new RepositoryProvider(module, dataAccessProvider);
    }

    public static MemberDataSource provideRepository(AppModule module,
            MemberRepository memberRepository) {
        // A null result from bindTranslator raises a NullPointerException instead of being
        // returned.
        return Preconditions.checkNotNullFromProvides(module.bindTranslator(memberRepository));
    }
}
