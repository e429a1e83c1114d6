/*
 * Drives ComponentRuntime directly, outside OneKitApp. Duplicate providers, a missing required
 * dependency and a cycle must each make initialize throw. A dependency must be built before the
 * component that needs it, and an absent optional one must arrive as null. A component whose
 * required dependency came out null is built later, when that dependency is set. Listeners must
 * fire once, and unregistered ones not at all. The last test starts the real app to show that a
 * global listener registered before any OneKitApp exists still fires.
 */
package com.volcengine.onekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.volcengine.onekit.component.Component;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentFactory;
import com.volcengine.onekit.component.ComponentListener;
import com.volcengine.onekit.component.ComponentRegistrar;
import com.volcengine.onekit.component.Dependency;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentRuntimeTest {

    /**
     * First and Second are empty interfaces used only as component keys; Impl implements both, so
     * one instance can be set under either key.
     */
    interface First {
    }

    interface Second {
    }

    static class Impl implements First, Second {
        /**
         * Holds whatever the container returned when the factory ran, so tests can compare it by
         * identity to check build order.
         */
        final Object dependency;

        Impl(Object dependency) {
            this.dependency = dependency;
        }
    }

    /**
     * A component of itf whose instance holds what the container gives for dependency.
     */
    static Component component(Class itf, final Class dependency, Dependency.Requirement requirement) {
        Component.Builder builder = Component.builder(itf).factory(new ComponentFactory() {
            @Override
            public Object create(ComponentContainer container) {
                // The dependency is looked up only when the factory runs, so it reflects what the
                // container holds at creation time; with no dependency the Impl holds null.
                return new Impl(dependency == null ? null : container.get(dependency));
            }
        });
        // Only a non-null dependency is declared. With null, the requirement argument is ignored
        // and the component depends on nothing.
        if (dependency != null) {
            builder.addDependency(new Dependency(requirement, dependency));
        }
        return builder.build();
    }

    /**
     * A runtime as OneKitApp builds it, with the Context and the given components first.
     */
    static ComponentRuntime runtime(Component... components) {
        List<Component> all = new ArrayList<>();
        all.add(Component.of((Context) RuntimeEnvironment.getApplication(), Context.class));
        all.addAll(Arrays.asList(components));
        // No registrars are passed, so the runtime holds only the Context and the listed
        // components.
        return new ComponentRuntime(Collections.<ComponentRegistrar>emptyList(), all.toArray(new Component[]{}));
    }

    static void assertInitializeFails(ComponentRuntime runtime, String message) {
        try {
            runtime.initialize();
            // Reaching this line means the graph was accepted, so the test fails; the expected
            // message is then matched only as a substring.
            fail("initialize passed");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    @Before
    public void setUp() {
        HostApp.reset();
    }

    @Test
    public void badGraphsFailInitialize() {
        // Two components both provide First.
        assertInitializeFails(runtime(component(First.class, null, null), component(First.class, null, null)),
                "implemented by multiple components");
        // First requires Second, but no component provides Second.
        assertInitializeFails(runtime(component(First.class, Second.class, Dependency.Requirement.REQUIRED)),
                "does not exist");
        // First requires Second and Second optionally needs First; the cycle is rejected even
        // though one of its edges is optional.
        assertInitializeFails(runtime(component(First.class, Second.class, Dependency.Requirement.REQUIRED),
                component(Second.class, First.class, Dependency.Requirement.OPTIONAL)), "circular dependency");
    }

    @Test
    public void componentsAreCreatedAfterTheirDependencies() {
        ComponentRuntime runtime = runtime(component(First.class, Second.class, Dependency.Requirement.OPTIONAL),
                component(Second.class, null, null));
        runtime.initialize();

        // First is listed before Second, yet its Impl holds the same Second instance, so Second
        // was built first regardless of list order.
        assertSame(runtime.get(Second.class), ((Impl) runtime.get(First.class)).dependency);

        ComponentRuntime withoutProvider = runtime(component(First.class, Second.class, Dependency.Requirement.OPTIONAL));
        withoutProvider.initialize();
        // An optional dependency with no provider still lets initialize pass, and First is built
        // with null.
        assertNull(((Impl) withoutProvider.get(First.class)).dependency);
    }

    @Test
    public void componentWhoseDependencyIsSetLaterIsCreatedThen() {
        Component pending = Component.builder(Second.class).factory(new ComponentFactory() {
            @Override
            public Object create(ComponentContainer container) {
                return null;
            }
        }).build();
        ComponentRuntime runtime = runtime(component(First.class, Second.class, Dependency.Requirement.REQUIRED), pending);
        runtime.initialize();
        // The factory of pending returned null, so Second is unset and First, which requires it,
        // was not built.
        assertNull(runtime.get(First.class));

        Impl second = new Impl(null);
        runtime.set(second, Second.class);
        // Setting Second afterwards builds First with exactly that instance.
        assertSame(second, ((Impl) runtime.get(First.class)).dependency);
    }

    @Test
    public void listenersFireOnceAndUnregisteredOnesNot() {
        ComponentRuntime runtime = runtime();
        runtime.initialize();
        final List<Object> loaded = new ArrayList<>();
        ComponentListener<First> listener = new ComponentListener<First>() {
            @Override
            public void onLoaded(First target) {
                loaded.add(target);
            }
        };
        ComponentListener<Second> unregistered = new ComponentListener<Second>() {
            @Override
            public void onLoaded(Second target) {
                loaded.add(target);
            }
        };
        runtime.registerListener(First.class, listener);
        runtime.registerListener(Second.class, unregistered);
        runtime.unregisterListener(Second.class, unregistered);

        Impl first = new Impl(null);
        // One set under both keys: the First listener fires, while the Second listener was
        // unregistered and does not.
        runtime.set(first, First.class, Second.class);
        // A later set under First does not fire the listener again, so loaded keeps only the first
        // instance.
        runtime.set(new Impl(null), First.class);

        assertEquals(Collections.singletonList(first), loaded);
    }

    @Test
    public void globalListenerRegisteredBeforeInitIsHandedOver() throws Exception {
        final List<CharSequence> loaded = new ArrayList<>();
        // Registered while no OneKitApp exists, because reset cleared it, so the listener can only
        // wait in the global list until start.
        OneKitApp.registerGlobalListener(CharSequence.class, new ComponentListener<CharSequence>() {
            @Override
            public void onLoaded(CharSequence target) {
                loaded.add(target);
            }
        });
        HostApp.start();

        // Setting through the runtime after start reaches the listener, which shows start handed
        // the global listener to the runtime.
        OneKitApp.getInstance().mComponentRuntime.set("late", CharSequence.class);
        assertEquals(Collections.<CharSequence>singletonList("late"), loaded);
    }
}
