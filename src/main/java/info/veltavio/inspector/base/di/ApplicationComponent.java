/*
 * The app's Dagger graph, built in Inspector; singleton-scoped objects such as InfractionStore
 * live as long as the graph does.
 */
package info.veltavio.inspector.base.di;

import dagger.Component;

import javax.inject.Singleton;

import info.veltavio.inspector.base.modules.InfractionFragment;

@Singleton
@Component
public interface ApplicationComponent {

    void inject(InfractionFragment fragment);
}
