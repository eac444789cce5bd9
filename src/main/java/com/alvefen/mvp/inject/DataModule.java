package com.alvefen.mvp.inject;

import android.content.Context;

import com.alvefen.mvp.data.db.model.DaoMaster;
import com.alvefen.mvp.data.db.model.DaoSession;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class DataModule {

    /** The current screens' cache; the older provider keeps its own database ("phantom"). */
    static final String DATABASE_NAME = "phantom_mvp.db";

    @Provides
    @Singleton
    DaoSession provideDaoSession(Context context) {
        return DaoMaster.newDevSession(context, DATABASE_NAME);
    }
}
