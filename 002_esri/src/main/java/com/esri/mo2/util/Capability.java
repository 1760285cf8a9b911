package com.esri.mo2.util;

/**
 * One capability of a data access resource, held in a Capabilities table: whether it is
 * available, whether a user may enable it, and whether it is enabled. It can be used only when
 * available and enabled.
 */
public class Capability {

  private final String name;
  private final String className;
  private boolean available;
  private boolean enablingAllowed;
  private boolean enabled;

  public Capability(String name, String className, boolean available, boolean enablingAllowed,
      boolean enabled) {
    this.name = name;
    this.className = className;
    this.available = available;
    this.enablingAllowed = enablingAllowed;
    this.enabled = enabled;
  }

  public String getName() {
    return name;
  }

  public void setAvailable(boolean available) {
    this.available = available;
  }

  public void setEnablingAllowed(boolean enablingAllowed) {
    this.enablingAllowed = enablingAllowed;
  }

  public boolean isEnablingAllowed() {
    return enablingAllowed;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns whether the capability may be used: it is available and enabled.
   */
  public boolean isOkToUse() {
    return available && enabled;
  }
}
