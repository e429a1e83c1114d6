/*
 * Dependency-injection container that maps each provided interface to the list index of its
 * component, checks required dependencies and cycles, then creates components once their
 * dependencies have instances. Creation is driven by the first pass in initialize and by set,
 * which stores an instance, fires one-shot listeners for that interface and retries every
 * component depending on it. Privacy components are skipped while deferPrivacy is true.
 */
package com.volcengine.onekit;

import android.util.Log;

import com.volcengine.onekit.component.Component;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentListener;
import com.volcengine.onekit.component.ComponentRegistrar;
import com.volcengine.onekit.component.Dependency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentRuntime implements ComponentContainer {

    /**
     * Interface to the index in components of its single provider; filled by initialize, which
     * rejects a second provider.
     */
    public Map<Class<?>, Integer> providerIndex = new HashMap<>();

    public Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    /**
     * Positions here are the values stored in providerIndex and dependentIndices, so the list must
     * not be reordered after initialize.
     */
    public List<Component> components = new ArrayList<>();

    public ListenerRegistry listenerRegistry = new ListenerRegistry();

    // 接口 -> 依赖该接口的组件下标
    public Map<Class<?>, List<Integer>> dependentIndices = new HashMap<>();

    // 为true时，延时注册privacy类型的组件
    public boolean deferPrivacy = true;

    public ComponentRuntime(List<ComponentRegistrar> registrars, Component... components) {
        // Order is explicit components, then registrar components, then defaults; defaults only
        // fill interfaces the first two left unprovided.
        this.components.addAll(Arrays.asList(components));

        for (ComponentRegistrar registrar : registrars) {
            this.components.addAll(registrar.getComponents());
        }

        DefaultComponents.addDefaultComponents(this.components);

    }

    public void setDeferPrivacy(boolean deferPrivacy) {
        this.deferPrivacy = deferPrivacy;
    }

    /**
     * Meant to run once: providerIndex is never cleared, so a second run finds every interface
     * already present and throws.
     */
    public void initialize() {
        for(int index = 0; index < components.size(); ++index) {
            Set<Class> providedInterfaces = components.get(index).getProvidedInterfaces();
            for(Class itf : providedInterfaces) {
                if(!providerIndex.containsKey(itf)) {
                    providerIndex.put(itf, index);
                } else {
                    throw new RuntimeException("Failed to initialize component, interface" + itf.getName() + "implemented by multiple components");
                }
            }
        }

        for(int index = 0; index < components.size(); ++index) {
            Set<Dependency> dependencies = components.get(index).getDependencies();
            for(Dependency dependency : dependencies) {
                Class<?> itf = dependency.getInterface();
                // An OPTIONAL dependency without a provider passes here and is still recorded, and
                // it never blocks creation later.
                if(!providerIndex.containsKey(itf) && dependency.getType() == Dependency.Requirement.REQUIRED) {
                    throw new RuntimeException(components.get(index).toString() + " depends on " + itf.getName() + ", but " + itf.getName() + " does not exist, please add related component dependencies");
                }
                List<Integer> affectedIndices;
                if(dependentIndices.containsKey(itf)) {
                    affectedIndices = dependentIndices.get(itf);
                } else {
                    affectedIndices = new ArrayList<>();
                    dependentIndices.put(itf, affectedIndices);
                }
                affectedIndices.add(index);
            }
        }

        // check circular dependency
        final int unVisited = 0;
        // 0 = unvisited, 1 = on the current search path, 2 = finished; e.g. A needs B and B needs
        // A: B is marked 1, then A, then B is met at 1 and the check fails.
        int[] states = new int[components.size()];
        boolean checkPass = true;
        for(int index = 0; index < components.size(); ++index) {
            if(states[index] == unVisited && detectCycle(index, states)) {
                checkPass = false;
                break;
            }
        }
        if(!checkPass) {
            throw new RuntimeException("Failed to initialize component, exists circular dependency");
        }

        // 循环依赖检查完后，对组件进行初始化
        for(int index = 0; index < components.size(); ++index) {
            // List order need not be topological: a component with missing dependencies returns
            // here and is retried from set when each of them arrives.
            initComponent(index);
        }
    }

    @Override
    public synchronized void set(Object impl, Class... interfaces) {
        for(Class<?> cls : interfaces) {
            // A second implementation is dropped with a warning, and listeners and dependents are
            // not triggered again for this interface.
            if(instances.containsKey(cls)) {
                Log.w("OneKit", "Repeated Interface Implementation, current impl:" + instances.get(cls).getClass().getName() + ",new impl:" + impl.getClass().getName());
                continue;
            }
            instances.put(cls, impl);
            // Listeners fire once and are then removed; one registered after the interface already
            // has an instance is never called.
            synchronized (listenerRegistry) {
                if(listenerRegistry.listeners.containsKey(cls)) {
                    List<ComponentListener> listenerList = listenerRegistry.listeners.get(cls);
                    for(ComponentListener listener : listenerList) {
                        listener.onLoaded(impl);
                    }
                    listenerRegistry.listeners.remove(cls);
                }
            }
            Log.i("OneKit", "init success " + cls.toString());
            // Retries each component that listed cls as a dependency; those still missing other
            // dependencies just return.
            if(dependentIndices.containsKey(cls)) {
                for(Integer dependentIndex : dependentIndices.get(cls)) {
                    initComponent(dependentIndex);
                }
            }
        }
    }

    @Override
    public <T> T get(Class<T> key) {
        // Unchecked cast; returns null until some component has set an instance for key.
        return (T) instances.get(key);
    }

    @Override
    public <T> void registerListener(Class<T> key, ComponentListener<T> listener) {
        // Lists are plain ArrayLists, so every read or change happens under the registry lock, the
        // same lock set holds while firing.
        synchronized (listenerRegistry) {
            List<ComponentListener> listenerList = listenerRegistry.listeners.get(key);
            if(listenerList == null) {
                listenerList = new ArrayList<>();
                listenerRegistry.listeners.put(key, listenerList);
            }
            listenerList.add(listener);
        }
    }

    @Override
    public <T> void unregisterListener(Class<T> key, ComponentListener<T> listener) {
        synchronized (listenerRegistry) {
            List<ComponentListener> listenerList = listenerRegistry.listeners.get(key);
            if(listenerList != null) {
                listenerList.remove(listener);
            }
        }
    }

    /**
     * 组件初始化时机有两种，
     * 1. 当前对象尚未注册时，主动调用
     * 2. 有其他注册对象，需要当前对象作为依赖
     *
     * 当前对象如果已经被注册，则直接返回
     */
    public final void initComponent(int index) {
        Component currentComponent = components.get(index);
        // Privacy components wait until deferPrivacy is cleared;
        // OneKitApp.initializePrivacyComponent clears it and retries them.
        if(deferPrivacy && currentComponent.isPrivacy()) {
            return;
        }
        Set<Class> providedService = currentComponent.getProvidedInterfaces();
        // Stays true when every provided interface already has an instance; a component providing
        // no interfaces counts as done and its factory never runs.
        boolean allServiceProcessed = true;
        for(Class<?> interfaceType: providedService) {
            if(!instances.containsKey(interfaceType)) {
                allServiceProcessed = false;
                break;
            }
        }

        // 如果当前组件注册过接口了，则直接返回
        if(allServiceProcessed) {
            return;
        }

        boolean dependenciesReady = true;
        Set<Dependency> dependencies = currentComponent.getDependencies();
        for(Dependency dependency : dependencies) {
            Class<?> interfaceType = dependency.getInterface();

            // Blocks on a REQUIRED dependency without an instance, or an OPTIONAL one that some
            // component provides but has not yet created; an OPTIONAL one with no provider is
            // ignored.
            if ((dependency.getType() == Dependency.Requirement.REQUIRED
                    || (providerIndex.containsKey(interfaceType) && dependency.getType() == Dependency.Requirement.OPTIONAL))
                    && !instances.containsKey(interfaceType)) {
                dependenciesReady = false;
                break;
            }
        }

        if(!dependenciesReady) {
            return;
        }
        Object instance = null;
        try {
            // Factory exceptions are printed and swallowed, leaving the component uncreated until
            // a dependency's set retries it.
            instance = currentComponent.getFactory().create(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result, as DeviceFactory gives while no device ID exists, stores nothing and
        // fires no listeners.
        if(instance == null) {
            return;
        }
        set(instance, providedService.toArray(new Class[]{}));
    }

    /**
     * Depth-first walk from currentIndex over provider indices, true when it reaches a provider
     * marked 1 on the current path; a provider at 2 is walked again, so only 1 means a cycle.
     */
    public final boolean detectCycle(int currentIndex, int[] status) {
        Set<Dependency> dependencies = components.get(currentIndex).getDependencies();
        for(Dependency dependency : dependencies) {
            Class<?> itf = dependency.getInterface();
            if(!providerIndex.containsKey(itf)) {
                continue;
            }
            int provider = providerIndex.get(itf);
            if(status[provider] == 1) {
                return true;
            }
            status[provider] = 1;
            if(detectCycle(provider, status)) {
                status[provider] = 2;
                return true;
            }
            status[provider] = 2;
        }
        return false;
    }
}
