/*
 * Lets Glide load images stored in other installed packages. A Model names a package and either an
 * asset path or a drawable name. The Factory's loader hands Glide a fetcher that, on loadData,
 * obtains that package's Resources from PackageManager and asks the model to open a stream;
 * cleanup closes that stream. The package and name together form the fetcher's cache id.
 */
package com.garnolia.launcher.miui.launcher.theme.thstore.asset;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.garnolia.launcher.miui.launcher.theme.Utilities;

import java.io.InputStream;

/**
 * Images inside theme packages: the Glide models for an asset or a drawable of a package, and their loader.
 */
public class ThemeImage {

    /** 0 when there are no resources or no such resource. */
    public static int getIdentifier(Resources res, String name, String type, String pkg) {
        return res == null || name == null ? 0 : res.getIdentifier(name, type, pkg);
    }

    /**
     * pkg selects whose Resources open receives; each subclass reads name in its own way.
     */
    public abstract static class Model {
        final String pkg;
        final String name;

        Model(String pkg, String name) {
            this.pkg = pkg;
            this.name = name;
        }

        abstract InputStream open(Resources res) throws Exception;
    }

    /** An asset file of a package, e.g. a theme screenshot. */
    public static class ThemeAssetUri extends Model {
        public ThemeAssetUri(String pkg, String assetPath) {
            super(pkg, assetPath);
        }

        @Override
        InputStream open(Resources res) throws Exception {
            return res.getAssets().open(name);
        }
    }

    /** A drawable of a package, by name. */
    public static class ThemeResUri extends Model {
        public ThemeResUri(String pkg, String resName) {
            super(pkg, resName);
        }

        @Override
        InputStream open(Resources res) throws Exception {
            // A name that resolves to no drawable yields id 0, which openRawResource rejects with
            // Resources.NotFoundException, failing the load.
            return res.openRawResource(getIdentifier(res, name, "drawable", pkg));
        }
    }

    /** Registered with Glide for both models by the Application. */
    public static class Factory<T extends Model> implements ModelLoaderFactory<T, InputStream> {
        @Override
        public ModelLoader<T, InputStream> build(final Context context, GenericLoaderFactory factories) {
            return new StreamModelLoader<T>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(final T model, int width, int height) {
                    return new DataFetcher<InputStream>() {
                        private InputStream mStream;

                        @Override
                        public InputStream loadData(Priority priority) throws Exception {
                            // getResourcesForApplication throws NameNotFoundException when the
                            // package is not installed, so a missing theme fails the fetch instead
                            // of returning a stream.
                            mStream = model.open(context.getPackageManager().getResourcesForApplication(model.pkg));
                            return mStream;
                        }

                        @Override
                        public void cleanup() {
                            // mStream stays null if loadData never ran or threw before the
                            // assignment.
                            Utilities.closeSilently(mStream);
                        }

                        @Override
                        public String getId() {
                            return model.pkg + "/" + model.name;
                        }

                        // Nothing to interrupt here: the stream is opened in one call and closed
                        // in cleanup.
                        @Override
                        public void cancel() {
                        }
                    };
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
