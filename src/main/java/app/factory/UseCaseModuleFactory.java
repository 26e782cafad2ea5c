/*
 * Injection provider that exposes a MemberSelectionUseCaseImpl under the MemberSelectionUseCase
 * type by passing it through UseCaseAdapter.asUseCase. get() fetches an impl from the wrapped
 * provider on each call and hands it, with the stored module, to provideUseCase.
 */
package app.factory;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UseCaseModuleFactory implements Provider<MemberSelectionUseCase> {
    private final UseCaseAdapter module;
    private final Provider<MemberSelectionUseCaseImpl> useCaseProvider;

    public UseCaseModuleFactory(UseCaseAdapter module, Provider<MemberSelectionUseCaseImpl> useCaseProvider) {
        this.module = module;
        this.useCaseProvider = useCaseProvider;
    }

    public static UseCaseModuleFactory of(UseCaseAdapter module, Provider<MemberSelectionUseCaseImpl> useCaseProvider) {
        return new UseCaseModuleFactory(module, useCaseProvider);
    }

    public static MemberSelectionUseCase provideUseCase(UseCaseAdapter module, MemberSelectionUseCaseImpl useCase) {
        // checkNotNullFromProvides throws a NullPointerException if asUseCase returns null, so a
        // null binding fails here rather than at the consumer.
        return Preconditions.checkNotNullFromProvides(module.asUseCase(useCase));
    }

    @Override
    public MemberSelectionUseCase get() {
        return provideUseCase(this.module, this.useCaseProvider.get());
    }
}
