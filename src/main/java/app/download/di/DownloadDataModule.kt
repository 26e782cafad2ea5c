/*
 * Builds the Room database for downloads and hands that database to the two storage objects built
 * on it. The first is a DownloadRepository keyed by UserDownloadKeys, and the second is a
 * DownloadEnqueuer that also reads UserDataProvider.
 */
package app.download.di

import android.app.Application
import androidx.room.Room
import app.download.DatabaseDownloadEnqueuer
import app.download.DownloadEnqueuer
import app.norvator.tv.norvator.model.account.UserDataProvider
import dagger.Provides
import download.store.DownloadRepository
import download.store.DownloadRepositoryImpl
import download.togo.bridge.UserDownloadKeys
import tv.norvator.download_to_go.database.DownloadsDatabase

internal class DownloadDataModule {

    /**
     * Carries no scope annotation, so Dagger runs this builder for each request that is not
     * otherwise cached.
     */
    @Provides
    fun provideDownloadsDatabase(application: Application): DownloadsDatabase {
        return Room.databaseBuilder(
            application.applicationContext,
            DownloadsDatabase::class.java, DATABASE_NAME
        )
            .build()
    }

    @Provides
    fun provideDownloadTracker(
        database: DownloadsDatabase,
        downloadIdProvider: UserDownloadKeys
    ): DownloadRepository {
        return DownloadRepositoryImpl(database, downloadIdProvider)
    }

    @Provides
    fun provideDownloadsRepository(
        database: DownloadsDatabase,
        userDataProvider: UserDataProvider
    ): DownloadEnqueuer {
        return DatabaseDownloadEnqueuer(database, userDataProvider)
    }

    companion object {
        /**
         * File name Room uses for the downloads database in the app's database directory.
         */
        private const val DATABASE_NAME = "downloads.db"
    }
}
