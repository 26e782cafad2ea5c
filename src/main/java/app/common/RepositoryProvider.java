package app.common;

import ic.e_2;
import rd.a_2;

public final class RepositoryProvider implements a_2<MemberDataSource> {
    private final AppModule module;

    private final a_2<MemberRepository> dataAccessProvider;

    public RepositoryProvider(AppModule module, a_2<MemberRepository> dataAccessProvider) {
        this.module = module;
        this.dataAccessProvider = dataAccessProvider;
    }

    @Override
    public MemberDataSource get() {
        return provideRepository(module, dataAccessProvider.get());
    }

    public static RepositoryProvider create(AppModule module,
            a_2<MemberRepository> dataAccessProvider) {
        return new RepositoryProvider(module, dataAccessProvider);
    }

    /**
     * The MemberDataSource is whatever module.bindTranslator(memberRepository) returns. The
     * MemberRepository is resolved per get(), so whatever the supplier gives reaches the module
     * each time.
     */
    public static MemberDataSource provideRepository(AppModule module,
            MemberRepository memberRepository) {
        return e_2.e(module.bindTranslator(memberRepository));
    }
}
