/*
 * Starts the app. It keeps the Application in a static field for code that has no Context,
 * registers the icon fonts, and builds the dependency graph that injects InfractionFragment.
 */
package info.veltavio.inspector.base;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import info.veltavio.inspector.base.di.ApplicationComponent;
import info.veltavio.inspector.base.di.DaggerApplicationComponent;

public class Inspector extends Application {

    /**
     * Set in onCreate and null before then, so InfractionStore and InfractionPresenter must not be
     * created any earlier.
     */
    private static Inspector instance;

    private ApplicationComponent applicationComponent;

    public static Inspector getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both icon fonts are registered before any screen is shown, so views can draw their
        // icons.
        Iconify.with(new MaterialModule()).with(new MaterialCommunityModule());
        // Built once per process and shared through getApplicationComponent, so singleton-scoped
        // objects such as InfractionStore have one instance.
        applicationComponent = DaggerApplicationComponent.create();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public String getApplicationName() {
        return getString(R.string.app_name);
    }

    public String getApplicationVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public int getApplicationVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
