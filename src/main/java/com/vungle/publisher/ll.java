/*
 * Dagger factory: each get call builds a fresh lk.b with its no-argument constructor and then runs
 * the stored members injector on it. Instances are created only through the static a method.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ll implements Factory<lk.b> {
    private final MembersInjector<lk.b> membersInjector;

    @Override
    public final lk.b get() {
        return MembersInjectors.injectMembers(this.membersInjector, new lk.b());
    }

    private ll(MembersInjector<lk.b> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    public static Factory<lk.b> a(MembersInjector<lk.b> membersInjector) {
        return new ll(membersInjector);
    }
}
