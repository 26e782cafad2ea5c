package app.imagecache;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Decides which loaded data and resources are written to the disk cache.
 */
public abstract class DiskCacheStrategy {
    /**
     * Caches remote data, and transformed resources loaded locally or from the data disk cache
     * under an alternate key.
     */
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable() {
            return true;
        }

        @Override
        public boolean isResourceCacheable() {
            return true;
        }

        @Override
        public boolean isCacheableSource(DataSource dataSource) {
            // Only REMOTE data is written to the data cache; every other source returns false.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean shouldCacheTransformed(boolean isFromAlternateCacheKey,
                                              DataSource dataSource, EncodeStrategy resourceKind) {
            // && binds tighter than ||, so this reads ((alternate key && DATA_DISK_CACHE) ||
            // LOCAL) && TRANSFORMED. For example, LOCAL with TRANSFORMED gives true, LOCAL with
            // SOURCE gives false, and DATA_DISK_CACHE without an alternate key gives false.
            return (isFromAlternateCacheKey && dataSource
                    == DataSource.DATA_DISK_CACHE
                    || dataSource == DataSource.LOCAL)
                    && resourceKind == EncodeStrategy.TRANSFORMED;
        }
    };
    /**
     * Caches data not already read from the data disk cache or memory; never caches resources.
     */
    public static final DiskCacheStrategy DATA =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable() {
                    return true;
                }

                @Override
                public boolean isResourceCacheable() {
                    return false;
                }

                @Override
                public boolean isCacheableSource(DataSource dataSource) {
                    // Rejects only data read back from the data disk cache or memory, so REMOTE,
                    // LOCAL and RESOURCE_DISK_CACHE sources are still written.
                    return dataSource != DataSource.DATA_DISK_CACHE
                            && dataSource != DataSource.MEMORY_CACHE;
                }

                @Override
                public boolean shouldCacheTransformed(
                        boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy resourceKind) {
                    // Always false, matching isResourceCacheable returning false for this
                    // strategy.
                    return false;
                }
            };

    static {
        // Resource-only strategy; it is created but not kept anywhere.
        new DiskCacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return false;
            }

            @Override
            public boolean isResourceCacheable() {
                return true;
            }

            @Override
            public boolean isCacheableSource(DataSource dataSource) {
                return false;
            }

            @Override
            public boolean shouldCacheTransformed(
                    boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy resourceKind) {
                return dataSource != DataSource.RESOURCE_DISK_CACHE
                        && dataSource != DataSource.MEMORY_CACHE;
            }
        };
    }

    /**
     * Caches remote data and every resource not already read from the resource disk cache or memory.
     */
    public static final DiskCacheStrategy ALL =
            new DiskCacheStrategy() {
                @Override
                public boolean isDataCacheable() {
                    return true;
                }

                @Override
                public boolean isResourceCacheable() {
                    return true;
                }

                @Override
                public boolean isCacheableSource(DataSource dataSource) {
                    // Same data rule as AUTOMATIC: only REMOTE sources are written.
                    return dataSource == DataSource.REMOTE;
                }

                @Override
                public boolean shouldCacheTransformed(boolean isFromAlternateCacheKey,
                                                      DataSource dataSource, EncodeStrategy resourceKind) {
                    // Ignores both the alternate key and the encoding kind. Any resource not
                    // already read from the resource disk cache or memory is written.
                    return dataSource != DataSource.RESOURCE_DISK_CACHE
                            && dataSource != DataSource.MEMORY_CACHE;
                }
            };
    /**
     * Caches nothing.
     */
    public static final DiskCacheStrategy NONE =
            new DiskCacheStrategy() {

                @Override
                public boolean isDataCacheable() {
                    return false;
                }

                @Override
                public boolean isResourceCacheable() {
                    return false;
                }

                @Override
                public boolean isCacheableSource(DataSource dataSource) {
                    // Every query on this strategy returns false, so no source or resource ever
                    // qualifies.
                    return false;
                }

                @Override
                public boolean shouldCacheTransformed(
                        boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy resourceKind) {
                    return false;
                }
            };

    /**
     * True for AUTOMATIC, DATA and ALL; NONE returns false.
     */
    public abstract boolean isDataCacheable();

    /**
     * True for AUTOMATIC and ALL; DATA and NONE return false.
     */
    public abstract boolean isResourceCacheable();

    /**
     * @param dataSource The data source the data was loaded from.
     */
    public abstract boolean isCacheableSource(DataSource dataSource);

    /**
     * @param isFromAlternateCacheKey {@code true} if the data was loaded under an alternate key.
     * @param dataSource              The data source that was just loaded from.
     * @param resourceKind            How the resource would be encoded.
     */
    public abstract boolean shouldCacheTransformed(
            boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy resourceKind);
}
