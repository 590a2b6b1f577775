/*
 * Stand-in for AndEngine GLES2 (no GL): the entity type. Entity holds the tree, transform, colour,
 * modifier and update-handler API; this interface carries the part called through it.
 */
package org.andengine.entity;

public interface IEntity {
	boolean detachChild(IEntity pEntity);
}
