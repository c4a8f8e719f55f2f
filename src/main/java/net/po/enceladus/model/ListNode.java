package net.po.enceladus.model;

import net.po.enceladus.scene.SceneObject2;

public class ListNode {
  public ListNode next = null;
  public ListNode prev = null;
  public SceneObject2 item;

  /**
   * Links the item back to this node through its node field. The item must not be null.
   */
  public ListNode(SceneObject2 item) {
    this.item = item;
    this.item.node = this;
  }
}
