package com.belnono.features.shared.core.application;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.java.KoinJavaComponent;

import targeting.KeywordsHelper;

/**
 * Every Application of the process starts the modules (Robolectric makes one per test), so a
 * second start must replace the running context instead of failing.
 */
public class ModulesTest {

    @After
    public void stop() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void modulesStartAgainInTheSameProcess() {
        ModulesKt.startApplicationModules();
        ModulesKt.startApplicationModules();

        assertNotNull(KoinJavaComponent.get(KeywordsHelper.class));
    }
}
