package rd;

/**
 * Name the DI factories use for {@link javax.inject.Provider}. Extends the other provider names
 * used in the tree so that a value of this type can be handed to any of them.
 */
public interface a_2<T> extends javax.inject.Provider<T>, rd.Provider<T>, inject.Provider<T>, di.Provider<T> {
}
