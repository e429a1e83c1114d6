/*
 * ContentProvider used only as a startup hook: onCreate initializes OneKitApp from resource
 * options, while the data methods return null or 0 and expose nothing.
 */
package com.volcengine.onekit;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * 在此自动完成OneKitApp的初始化
 */
public class OneKitInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Casts the provider's context to Application; when no InitOptions resource exists
        // initialization is skipped and the provider still reports success.
        OneKitApp.initialize((Application) getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
