package info.veltavio.inspector.base.di;

import dagger.Component;

import info.veltavio.inspector.base.modules.InfractionFragment;

@Component
public interface ApplicationComponent {

    void inject(InfractionFragment fragment);
}
