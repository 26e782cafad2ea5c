/*
 * Exposes a MemberSelectionUseCaseImpl as its interface, returning the same instance.
 */
package app.factory

class UseCaseAdapter {
    fun asUseCase(useCase: MemberSelectionUseCaseImpl): MemberSelectionUseCase = useCase
}
