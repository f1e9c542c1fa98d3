/*
 * Builds every license service once per process and hands all callers the same list. Each module
 * gets its own child injector, so the state, protection support and checker singletons inside it
 * belong to that module alone. One SoapUING service is shared by both combined services. Lookups
 * walk the fixed list in order, so that order decides which service answers for a module.
 */
package com.welvitro.ready.license;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.ProvidedBy;
import com.google.inject.Provider;
import com.google.inject.Scopes;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicense;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

import java.util.List;

/**
 * Creates the program's license services once: one implementation per licensed module, the API testing pro
 * and base pair and the security testing and API testing pair each behind a combined service. Injecting the
 * factory gives the same instance as {@link #getInstance()}.
 */
@ProvidedBy(LicenseManagerServiceFactory.InstanceProvider.class)
public class LicenseManagerServiceFactory {
    private static LicenseManagerServiceFactory instance;

    /**
     * Fixed at construction and immutable through List.of, so the getter can hand it out without a
     * copy.
     */
    private final List<LicenseManagerService> readyApiLicenseManagers;

    private LicenseManagerServiceFactory(Injector injector) {
        // One SoapUING instance feeds both combined services, so its license state and protection
        // support exist once rather than once per pair.
        LicenseManagerServiceImpl ng = create(injector, LicensedModule.SoapUING);
        readyApiLicenseManagers = List.of(
                new CombinedSoapUILicenseManagerService(create(injector, LicensedModule.SoapUIPro), ng),
                new CombinedSecureLicenseManagerService(create(injector, LicensedModule.Secure), ng),
                create(injector, LicensedModule.LoadUING),
                create(injector, LicensedModule.ServiceV));
    }

    /**
     * Lazy and synchronized, so concurrent first calls build a single factory. The Guice provider
     * below also ends up here, so injection through it never builds a second one.
     */
    public static synchronized LicenseManagerServiceFactory getInstance() {
        if (instance == null) {
            instance = new LicenseManagerServiceFactory(Guice.createInjector(new ReadyApiCoreModule()));
        }
        return instance;
    }

    static LicenseManagerServiceImpl create(Injector injector, LicensedModule module) {
        // Singletons are scoped to each child, so two calls for the same module would give two
        // separate states. Within one child, ProtectionLicense and SoapuiProtectionSupport share
        // the same LicenseState and support object.
        return injector.createChildInjector(binder -> {
            binder.bind(LicensedModule.class).toInstance(module);
            binder.bind(LicenseState.class).in(Scopes.SINGLETON);
            binder.bind(SoapuiProtectionSupport.class).in(Scopes.SINGLETON);
            binder.bind(ProtectionLicense.class).in(Scopes.SINGLETON);
        }).getInstance(LicenseManagerServiceImpl.class);
    }

    /**
     * The services for the program's licensed modules, the combined ones first.
     */
    public List<LicenseManagerService> getReadyApiLicenseManagers() {
        return readyApiLicenseManagers;
    }

    /**
     * The first service that supports the module (API testing and its pro module: their combined service), or null.
     */
    public LicenseManagerService getLicenseManagerServiceForModule(LicensedModule module) {
        return readyApiLicenseManagers.stream().filter(m -> m.supports(module)).findFirst().orElse(null);
    }

    static class InstanceProvider implements Provider<LicenseManagerServiceFactory> {
        @Override
        public LicenseManagerServiceFactory get() {
            return getInstance();
        }
    }
}
