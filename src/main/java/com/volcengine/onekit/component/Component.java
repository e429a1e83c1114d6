/*
 * Describes something that can be registered: the classes it is provided under, the dependencies
 * it declares, a factory that creates its instance, and a privacy flag. Instances come only from
 * the nested Builder. The Builder collects these into insertion-ordered sets, and build passes its
 * fields to the private constructor. The of helper wraps an already created value in a factory, so
 * no separate factory class is needed for a ready object.
 */
package com.volcengine.onekit.component;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Component 代表一个可注册到 {@link ComponentRegistrar} 中的类。组件用于向外部应用它们所提供的功能/能力.
 *
 */
public class Component<T> {

  /**
   * Dependency does not override equals, so two separate Dependency objects for the same interface
   * both stay in this set.
   */
  public Set<Dependency> mDependencies;

  public ComponentFactory<T> mComponentFactory;

  public Set<Class<? super T>> mProvidedInterfaces;

  public boolean mPrivacyEnabled;

  /**
   * The sets are shared with the builder, not copied, so later builder calls still change this
   * component.
   */
  private Component(Builder<T> builder) {
    this.mDependencies = builder.mDependencies;
    this.mComponentFactory = builder.mComponentFactory;
    this.mProvidedInterfaces = builder.mProvidedInterfaces;
    this.mPrivacyEnabled = builder.mPrivacyEnabled;
  }

  public static <T> Builder<T> builder(Class<T> component, Class<? super T>... providedInterfaces) {
    return new Builder<>(component, providedInterfaces);
  }

  /**
   * The factory ignores the container and returns the captured value on every create call.
   */
  public static <T> Component<T> of(final T value, Class<T> component, Class<? super T>... providedInterfaces) {
    return Component.builder(component, providedInterfaces).factory(new ComponentFactory<T>() {
      @Override
      public T create(ComponentContainer container) {
        return value;
      }
    }).build();
  }

  public boolean isPrivacy() {
    return mPrivacyEnabled;
  }

  public ComponentFactory<T> getFactory() {
    return mComponentFactory;
  }

  public Set<Dependency> getDependencies() {
    return mDependencies;
  }

  public Set<Class<? super T>> getProvidedInterfaces() {
    return mProvidedInterfaces;
  }

  @Override
  public String toString() {
    // Only the provided interfaces are printed, not the dependencies, factory or privacy flag.
    return "Component{" +
        "providedInterfaces=" + mProvidedInterfaces +
        '}';
  }

  /**
   * 格式化组件信息, 构建实例
   */
  public static class Builder<T> {

    public Set<Dependency> mDependencies = new LinkedHashSet<>();

    public ComponentFactory<T> mComponentFactory;

    public Set<Class<? super T>> mProvidedInterfaces = new LinkedHashSet<>();

    public boolean mPrivacyEnabled = false;

    /**
     * The component class is added first, then the extra interfaces. The LinkedHashSet keeps that
     * order and drops repeats, so builder(Foo.class, Foo.class) yields a set of one entry.
     */
    public Builder(Class<T> component, Class<? super T>... providedInterfaces) {
      mProvidedInterfaces.add(component);
      mProvidedInterfaces.addAll(Arrays.asList(providedInterfaces));
    }

    public Builder<T> addDependency(Dependency dependency) {
      mDependencies.add(dependency);
      return this;
    }

    public Builder<T> factory(ComponentFactory<T> factory) {
      mComponentFactory = factory;
      return this;
    }

    /**
     * Privacy is off unless this is called, and the builder has no call that turns it back off.
     */
    public Builder<T> enablePrivacy() {
      this.mPrivacyEnabled = true;
      return this;
    }

    /**
     * Returns a raw Component; a factory is never required, so mComponentFactory stays null unless
     * factory was called.
     */
    public Component build() {
      return new Component(this);
    }
  }
}
