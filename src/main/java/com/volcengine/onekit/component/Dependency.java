/*
 * Pairs an interface class with whether it is required or optional. The static helpers optional
 * and required fix that Requirement value, so callers need not pass the enum.
 */
package com.volcengine.onekit.component;

public class Dependency {

  public Requirement mType;

  public Class<?> mAnInterface;

  public Dependency(Requirement type, Class<?> anInterface) {
    this.mType = type;
    this.mAnInterface = anInterface;
  }

  /**
   * 可选的依赖
   */
  public static Dependency optional(Class<?> anInterface) {
    return new Dependency(Requirement.OPTIONAL, anInterface);
  }

  public static Dependency required(Class<?> anInterface) {
    return new Dependency(Requirement.REQUIRED, anInterface);
  }

  public Requirement getType() {
    return mType;
  }

  public Class<?> getInterface() {
    return mAnInterface;
  }

  public enum Requirement {
    OPTIONAL,
    REQUIRED,
  }
}
