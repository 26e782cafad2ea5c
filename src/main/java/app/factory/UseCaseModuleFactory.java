package app.factory;

public final class UseCaseModuleFactory implements rd.a_2<MemberSelectionUseCase> {
    private final UseCaseAdapter module;
    private final rd.a_2<MemberSelectionUseCaseImpl> useCaseProvider;

    public UseCaseModuleFactory(UseCaseAdapter module, rd.a_2<MemberSelectionUseCaseImpl> useCaseProvider) {
        this.module = module;
        this.useCaseProvider = useCaseProvider;
    }

    public static UseCaseModuleFactory of(UseCaseAdapter module, rd.a_2<MemberSelectionUseCaseImpl> useCaseProvider) {
        return new UseCaseModuleFactory(module, useCaseProvider);
    }

    public static MemberSelectionUseCase provideUseCase(UseCaseAdapter module, MemberSelectionUseCaseImpl useCase) {
        return ic.e_2.e(module.asUseCase(useCase));
    }

    @Override
    public MemberSelectionUseCase get() {
        // The impl is pulled from its provider on every call, then handed to the module to expose
        // it as the MemberSelectionUseCase type.
        return provideUseCase(this.module, this.useCaseProvider.get());
    }
}
