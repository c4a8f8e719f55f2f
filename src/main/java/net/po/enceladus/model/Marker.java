/*
 * Declares an empty type with no fields or methods of its own.
 */
package net.po.enceladus.model;

public class Marker {
}
