package net.po.enceladus.model;

import net.po.enceladus.scene.SceneObject2;

// Adding and removing links in constant time:
public class NodeList {
  ListNode head;
  ListNode tail = null;

  /**
   * Removes and returns the first item, or null when empty. The node's links are cleared so it can
   * be pushed again.
   */
  public SceneObject2 pop() {
    SceneObject2 result = null;
    ListNode first = this.head;
    if(first != null) {
      this.head = first.next;
      if(this.head != null)
        this.head.prev = null;
      first.next = null;
      first.prev = null;
      result = first.item;
    }
    return result;
  }

  /**
   * Puts the item at the head and reuses its existing node when it has one.
   */
  public void push(SceneObject2 item) {
    ListNode newList = item.node;
    if(newList == null)
      newList = new ListNode(item);
    newList.next = this.head;
    newList.prev = null;
    if(this.head != null)
      this.head.prev = newList;
    this.head = newList;
  }

  /**
   * The object's node must be set. Returns the node that followed it, so a caller walking the
   * list can continue from there.
   */
  public ListNode remove(SceneObject2 object) {
    ListNode node = object.node;
    ListNode oldPrev = node.prev;
    ListNode oldNext = node.next;
    if(this.head == node)
      this.head = oldNext;
    if(oldPrev != null)
      oldPrev.next = oldNext;
    if(oldNext != null)
      oldNext.prev = oldPrev;
    node.next = null;
    node.prev = null;
    return oldNext;
  }

  public boolean isEmpty() {
    return this.head == null;
  }
}
