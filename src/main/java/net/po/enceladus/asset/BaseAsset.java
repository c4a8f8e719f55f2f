/*
 * Serializable abstract base; its transient loaded flag is skipped by serialization.
 */
package net.po.enceladus.asset;

import java.io.Serializable;

public abstract class BaseAsset implements Serializable {
  public String extension = ".po";
  private transient boolean loaded = false;
}
