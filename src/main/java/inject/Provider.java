package inject;

/** Name some DI factories use for {@link javax.inject.Provider}. */
public interface Provider<T> extends javax.inject.Provider<T> {
}
